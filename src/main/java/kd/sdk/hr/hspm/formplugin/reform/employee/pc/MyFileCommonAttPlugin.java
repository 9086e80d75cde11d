/*
 * The common plug-in of an attached information set's form (a record of the person, such as a
 * language ability) on the employee's own personnel file. The file page opens it as the managers'
 * file does, with the person's "employee" and "assignment" as custom parameters, and a new record
 * gets them in the same way (see ERManFileCommonAttPlugin).
 */
package kd.sdk.hr.hspm.formplugin.reform.employee.pc;

import kd.sdk.hr.hspm.formplugin.reform.manage.ERManFileCommonAttPlugin;

public class MyFileCommonAttPlugin extends ERManFileCommonAttPlugin {
}
