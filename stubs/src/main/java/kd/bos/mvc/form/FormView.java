// Stand-in for the host platform's FormView: the view of an open form; it records what its plug-ins make it show.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;

public class FormView implements IFormView {

    /** The stand-in's own: the form's json, its plug-ins, and the lines that the view has shown and not yet printed. */
    public final JSONObject form;
    public final List<AbstractFormPlugin> plugins = new ArrayList<>();
    public final List<String> shown = new ArrayList<>();
    private final FormShowParameter formShowParameter;

    public FormView(FormShowParameter formShowParameter, JSONObject form) {
        this.formShowParameter = formShowParameter;
        this.form = form;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shown.add("showForm " + parameter);
    }
}
