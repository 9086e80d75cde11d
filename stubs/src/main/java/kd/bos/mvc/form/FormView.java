// Stand-in for the host platform's FormView: the view of an open form; what its plug-ins make it show is printed by host.Runner.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import host.DataModel;
import host.Runner;
import host.Store;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;

public class FormView implements IFormView {

    /** The stand-in's own: the form's json, its plug-ins, the confirms waiting for an answer, and whether it closed. */
    public final JSONObject form;
    public final List<AbstractFormPlugin> plugins = new ArrayList<>();
    public final Map<String, ConfirmCallBackListener> confirms = new HashMap<>();
    public boolean closed;
    private final FormShowParameter formShowParameter;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> cache = new HashMap<>();
    private DataModel model;
    private Object returnData;

    public FormView(FormShowParameter formShowParameter, JSONObject form) {
        this.formShowParameter = formShowParameter;
        this.form = form;
    }

    /** The stand-in's own: a line of what the view shows, printed by the runner under the form id. */
    public void show(String line) {
        Runner.log(formShowParameter.getFormId() + ": " + line);
    }

    public void setModel(DataModel model) {
        this.model = model;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public String getPageId() {
        return formShowParameter.getPageId();
    }

    @Override
    public String getEntityId() {
        return form.getString("entity");
    }

    @Override
    public DataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            public String get(String key) {
                return cache.get(key);
            }

            public void put(String key, String value) {
                cache.put(key, value);
            }

            public void remove(String key) {
                cache.remove(key);
            }

            public String getBigObject(String key) {
                return cache.get(key);
            }

            public void putBigObject(String key, String value) {
                cache.put(key, value);
            }
        };
    }

    @Override
    public IFormView getParentView() {
        return getView(formShowParameter.getParentPageId());
    }

    @Override
    public IFormView getView(String pageId) {
        return Runner.view(pageId);
    }

    @Override
    public IFormView getViewNoPlugin(String pageId) {
        return Runner.view(pageId);
    }

    /** A control of the type that the form json names under "controls"; any other key is a plain Control. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, k -> {
            Control control = Runner.control(form.getJSONObject("controls") == null ? null : form.getJSONObject("controls").getString(k));
            control.setKey(k);
            control.setView(this);
            return control;
        });
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        // custom parameters travel to the client and back as json: a collection comes back as a json array
        parameter.getCustomParams().replaceAll((key, value) -> value instanceof java.util.Collection
                && !(value instanceof com.alibaba.fastjson.JSONArray) ? new com.alibaba.fastjson.JSONArray(new ArrayList<>((java.util.Collection<?>) value)) : value);
        show("showForm " + parameter);
        Runner.show(parameter, this);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        show("visible " + visible + ": " + String.join(", ", keys));
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        show("enable " + enable + ": " + String.join(", ", keys));
    }

    @Override
    public void setStatus(OperationStatus status) {
        formShowParameter.setStatus(status);
        show("status " + status);
    }

    @Override
    public OperationStatus getStatus() {
        return formShowParameter.getStatus();
    }

    @Override
    public void showMessage(String message) {
        show("message: " + message);
    }

    @Override
    public void showErrorNotification(String message) {
        show("error: " + message);
    }

    @Override
    public void showTipNotification(String message) {
        show("tip: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        show("success: " + message);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirms.put(listener.getCallBackId(), listener);
        show("confirm " + listener.getCallBackId() + " (" + options + "): " + message);
    }

    @Override
    public void updateView() {
    }

    /** Shows the value of a head field again, or the rows of an entry (as "entries" in the form json names them). */
    @Override
    public void updateView(String key) {
        if (form.getJSONObject("entries") != null && form.getJSONObject("entries").containsKey(key)) {
            show("update " + key + ": " + model.getEntryEntity(key));
        } else {
            show("update " + key + " = " + model.getValue(key));
        }
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, OperateOption.create());
    }

    /**
     * Runs an operation of the kind that the form json gives it under "operations": save writes the data entity
     * to the store, delete removes it, refresh and close do as they say, donothing does no more.
     */
    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        String kind = form.getJSONObject("operations") == null ? null : form.getJSONObject("operations").getString(operateKey);
        if (kind == null) {
            throw new IllegalArgumentException(formShowParameter.getFormId() + " has no operation " + operateKey);
        }
        FormOperate operate = new FormOperate(operateKey, option);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        plugins.forEach(plugin -> plugin.beforeDoOperation(before));
        OperationResult result = new OperationResult();
        if (before.isCancel()) {
            show("operation " + operateKey + " cancelled");
            return result;
        }
        runOperation(kind, result);
        result.setSuccess(true);
        show("operation " + operateKey + " done");
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, operateKey, result);
        plugins.forEach(plugin -> plugin.afterDoOperation(after));
        return result;
    }

    protected void runOperation(String kind, OperationResult result) {
        if ("save".equals(kind)) {
            Store.current().save(getEntityId(), model.getDataEntity());
            result.getSuccessPkIds().add(model.getDataEntity().getPkValue());
        } else if ("delete".equals(kind)) {
            Store.current().delete(getEntityId(), model.getDataEntity().getPkValue());
            result.getSuccessPkIds().add(model.getDataEntity().getPkValue());
        } else if ("close".equals(kind)) {
            close();
        }
    }

    @Override
    public void returnDataToParent(Object returnData) {
        this.returnData = returnData;
    }

    /** Closes unless a plug-in cancels; then the opener's close callback gets the data returned. */
    @Override
    public void close() {
        BeforeClosedEvent before = new BeforeClosedEvent(this);
        plugins.forEach(plugin -> plugin.beforeClosed(before));
        if (before.isCancel()) {
            show("close cancelled");
            return;
        }
        closed = true;
        show("closed" + (returnData == null ? "" : ", returned " + returnData));
        if (formShowParameter.getCloseCallBack() != null) {
            callBackPlugin(formShowParameter.getCloseCallBack().getPlugin()).closedCallBack(
                    new ClosedCallBackEvent(this, formShowParameter.getCloseCallBack().getActionId(), returnData));
        }
    }

    @Override
    public void sendFormAction(IFormView view) {
    }

    /** The client proxy: each action sent to the client is shown. */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        if (type == kd.bos.form.IClientViewProxy.class) {
            return (T) (kd.bos.form.IClientViewProxy) (action, param) -> {
                clientActions.put(action, param);
                show("client action " + action + " " + param);
            };
        }
        throw new IllegalArgumentException("no service " + type.getName());
    }

    @Override
    public void openUrl(String url) {
        show("openUrl " + url);
    }

    @Override
    public void download(String url) {
        show("download " + url);
    }

    /** The stand-in's own: the client actions sent, by name, for the stand-in's controls to read. */
    public final Map<String, Object> clientActions = new java.util.LinkedHashMap<>();

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options) {
        show("confirm (" + options + "): " + message + " / " + detail);
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, kd.bos.form.ConfirmTypes types,
            ConfirmCallBackListener listener, Map<Integer, String> buttonNames) {
        showConfirm(message, detail, null, options, types, listener, buttonNames, null);
    }

    /** A confirm with a callback waits for its answer; one without only shows. */
    @Override
    public void showConfirm(String message, String detail, String title, MessageBoxOptions options, kd.bos.form.ConfirmTypes types,
            ConfirmCallBackListener listener, Map<Integer, String> buttonNames, String userObject) {
        if (listener != null) {
            confirms.put(listener.getCallBackId(), listener);
        }
        show("confirm " + (listener == null ? "" : listener.getCallBackId() + " ") + "(" + options + (buttonNames == null ? "" : " " + buttonNames)
                + "): " + message + (detail == null || detail.isEmpty() ? "" : " / " + detail));
    }

    @Override
    public void showErrMessage(String message, String detail) {
        show("error message: " + message);
    }

    /** A callback names its plug-in, or, once it has travelled as text, the plug-in's class on the opener's view. */
    private AbstractFormPlugin callBackPlugin(Object plugin) {
        if (!(plugin instanceof String)) {
            return (AbstractFormPlugin) plugin;
        }
        return ((FormView) getParentView()).plugins.stream().filter(one -> one.getClass().getName().equals(plugin)).findFirst()
                .orElseThrow(() -> new IllegalStateException("no plug-in " + plugin + " on the opener"));
    }
}
