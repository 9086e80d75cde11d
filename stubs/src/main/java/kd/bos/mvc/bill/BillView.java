// Stand-in for the host platform's BillView: the view of an open bill form.
package kd.bos.mvc.bill;

import com.alibaba.fastjson.JSONObject;

import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;

public class BillView extends FormView {

    public BillView(FormShowParameter formShowParameter, JSONObject form) {
        super(formShowParameter, form);
    }
}
