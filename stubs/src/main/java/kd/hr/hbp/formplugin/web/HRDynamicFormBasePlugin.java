// Replacement for the hbp module's HRDynamicFormBasePlugin: the base of the app's dynamic-form plug-ins.
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

public class HRDynamicFormBasePlugin extends AbstractFormPlugin {
}
