// Stand-in for the host platform's CustomControl: a control drawn by client code; the data sent to it is shown.
package kd.bos.form.control;

import com.alibaba.fastjson.JSON;

import kd.bos.mvc.form.FormView;

public class CustomControl extends Control {

    public void setData(Object data) {
        ((FormView) getView()).show("data " + getKey() + " = " + JSON.toJSONString(data));
    }
}
