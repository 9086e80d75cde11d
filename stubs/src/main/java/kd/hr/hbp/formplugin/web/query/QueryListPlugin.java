// Replacement for the hbp module's QueryListPlugin: the base of list plug-ins over a query of several entities.
package kd.hr.hbp.formplugin.web.query;

import kd.hr.hbp.formplugin.web.HRDataBaseList;

public class QueryListPlugin extends HRDataBaseList {
}
