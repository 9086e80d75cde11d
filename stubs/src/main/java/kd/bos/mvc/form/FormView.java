// Stand-in for the host platform's FormView: the view of an open form; what its plug-ins make it show is printed by host.Runner.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import host.DataModel;
import host.Runner;
import host.Store;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageTypes;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;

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

    /** The stand-in's own: where the form's rows are stored, the form json's "table" (an entity that extends another's table), else its entity. */
    public String table() {
        return form.getString("table") == null ? getEntityId() : form.getString("table");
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

    /** A control of the type that the form json names under "controls", or indexed at run time, or built from the json's
     * "items" metadata (a container with the controls it holds); any other key is a plain Control. The plug-ins'
     * onGetControl may hand another. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control found = controls.get(key);
        if (found == null) {
            JSONObject types = form.getJSONObject("controls");
            ControlAp<?> ap = types != null && types.containsKey(key) ? null : new FormMetadata(form).find(key);
            found = ap == null ? Runner.control(types == null ? null : types.getString(key)) : ap.buildRuntimeControl();
            found.setKey(key);
            found.setView(this);
            controls.put(key, found);
            if (found instanceof Container) {
                createControlIndex(((Container) found).getItems());
            }
        }
        OnGetControlArgs args = new OnGetControlArgs(this, key, found);
        plugins.forEach(plugin -> plugin.onGetControl(args));
        return (T) args.getControl();
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        passCustomParamsAsJson(parameter);
        show("showForm " + parameter);
        Runner.show(parameter, this);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            visibility.put(key, visible);
        }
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

    /** Draws the whole view again from its data: beforeBindData, the grids, afterBindData. */
    @Override
    public void updateView() {
        show("view updated");
        EventObject event = new EventObject(this);
        plugins.forEach(plugin -> plugin.beforeBindData(event));
        bindGrids();
        plugins.forEach(plugin -> plugin.afterBindData(event));
    }

    /** Shows the value of a head field again, or the rows of an entry (as "entries" in the form json names them). */
    @Override
    public void updateView(String key) {
        if (form.getJSONObject("entries") != null && form.getJSONObject("entries").containsKey(key)) {
            showEntry(key);
        } else if (model != null && model.getDataEntity().containsProperty(key)) {
            Object value = model.getDataEntity().get(key);
            show("updateView " + key + "=" + (value instanceof java.util.Date ? new java.text.SimpleDateFormat("yyyy-MM-dd").format(value) : value));
        }
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, OperateOption.create());
    }

    /**
     * Runs an operation of the kind that the form json gives it under "operations": save writes the data entity
     * to the store, delete removes it, refresh reloads it, close does as it says, donothing does no more. The option's
     * variables, if any, are shown.
     */
    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        String kind = form.getJSONObject("operations") == null ? null : form.getJSONObject("operations").getString(operateKey);
        if (kind == null) {
            throw new IllegalArgumentException(formShowParameter.getFormId() + " has no operation " + operateKey);
        }
        FormOperate operate = newOperate(operateKey, option);
        operate.setEntityId(getEntityId());
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        if (this instanceof IListView) {
            before.getListSelectedData().addAll(((IListView) this).getSelectedRows());
        }
        plugins.forEach(plugin -> plugin.beforeDoOperation(before));
        OperationResult result = new OperationResult();
        if (before.isCancel()) {
            show("operation " + operateKey + " cancelled");
            return result;
        }
        if (!option.getVariables().isEmpty()) {
            show("operation " + operateKey + " option " + new TreeMap<>(option.getVariables()));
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
            Store.current().save(table(), model.getDataEntity());
            result.getSuccessPkIds().add(model.getDataEntity().getPkValue());
            if (formShowParameter.getStatus() == OperationStatus.ADDNEW) {
                formShowParameter.setStatus(OperationStatus.EDIT);
            }
        } else if ("delete".equals(kind)) {
            Store.current().delete(table(), model.getDataEntity().getPkValue());
            result.getSuccessPkIds().add(model.getDataEntity().getPkValue());
        } else if ("close".equals(kind)) {
            close();
        } else if ("refresh".equals(kind)) {
            refresh();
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

    /** The view's services: a client proxy that shows the control properties and the actions sent to the client. */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        if (type == IClientViewProxy.class) {
            return (T) new IClientViewProxy() {
                @Override
                public void addAction(String action, Object param) {
                    clientActions.put(action, param);
                    show("client action " + action + " " + JSON.toJSONString(param));
                }

                @Override
                public void setFieldProperty(String key, String property, Object value) {
                    show("client " + key + "." + property + " = " + value);
                }
            };
        }
        throw new IllegalArgumentException("no service " + type.getName());
    }

    /** Indexes controls added at run time (with those they hold), so that getControl finds them by key. */
    @Override
    public void createControlIndex(List<Control> items) {
        for (Control item : items) {
            item.setView(this);
            controls.put(item.getKey(), item);
            if (item instanceof Container) {
                createControlIndex(((Container) item).getItems());
            }
        }
    }

    /** Shows the metadata that replaces a control's on the client. */
    @Override
    public void updateControlMetadata(String key, Map<String, Object> control) {
        show("metadata " + key + ": " + JSON.toJSONString(control));
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener) {
        showConfirm(message, detail, options, type, listener, null);
    }

    /** A confirm with a detail text; without a listener nobody is told of the answer. */
    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener,
                            Map<Integer, String> buttonNames) {
        if (listener != null) {
            confirms.put(listener.getCallBackId(), listener);
        }
        show("confirm " + (listener == null ? "" : listener.getCallBackId() + " ") + "(" + options + (buttonNames == null ? "" : " " + buttonNames)
                + "): " + message + (detail == null || detail.isEmpty() ? "" : ": " + detail));
    }

    @Override
    public void showMessage(String message, String detail, MessageTypes type) {
        show("message: " + message + (detail == null || detail.isEmpty() ? "" : " " + detail));
    }

    /** The stand-in's own: the grids that the form json names bind their entries' rows. */
    public void bindGrids() {
        JSONObject types = form.getJSONObject("controls");
        for (String key : types == null ? new ArrayList<String>() : types.keySet()) {
            Control control = getControl(key);
            if (control instanceof EntryGrid) {
                ((EntryGrid) control).bindData();
            }
        }
    }

    /** Reads the data entity again from the store (when it was saved) and binds it anew: afterLoadData, beforeBindData, afterBindData. */
    public void refresh() {
        Object pk = model.getDataEntity().getPkValue();
        DynamicObject data = pk == null ? null : Store.current().find(table(), pk);
        EventObject event = new EventObject(this);
        if (data != null) {
            setModel(new DataModel(this, data));
            plugins.forEach(plugin -> plugin.afterLoadData(event));
            show("reloaded " + getEntityId() + " " + data.getPkValue());
        }
        plugins.forEach(plugin -> plugin.beforeBindData(event));
        plugins.forEach(plugin -> plugin.afterBindData(event));
    }

    /** The stand-in's own: shows the rows of an entry, one line each. */
    private void showEntry(String entryKey) {
        show("entry " + entryKey + ": " + model.getEntryRowCount(entryKey) + " rows");
        model.getEntryEntity(entryKey).forEach(row -> show("  " + row));
    }

    /** The host hands custom parameters to the form shown as json: a map arrives as a JSONObject, a collection as a JSONArray. */
    private static void passCustomParamsAsJson(FormShowParameter parameter) {
        parameter.getCustomParams().replaceAll((key, value) -> value instanceof Map && !(value instanceof JSONObject) ? JSON.toJSON(value)
                : value instanceof java.util.Collection && !(value instanceof JSONArray) ? new PassedArray((java.util.Collection<?>) value) : value);
    }

    /** A collection passed as json; the stand-in prints it as the list it was. */
    private static final class PassedArray extends JSONArray {

        PassedArray(java.util.Collection<?> items) {
            super(new ArrayList<>(items));
        }

        @Override
        public String toString() {
            return new ArrayList<>(this).toString();
        }
    }

    /** The stand-in's own: the visibility the plug-ins last set for each key. */
    public final Map<String, Boolean> visibility = new HashMap<>();

    @Override
    public void showLoading(LocaleString text) {
        show("loading: " + text);
    }

    @Override
    public void hideLoading() {
        show("loading hidden");
    }

    /** The parent view, as the host hands it without its plug-ins' events; the stand-in's is the same view. */
    @Override
    public IFormView getParentViewNoPlugin() {
        return getViewNoPlugin(formShowParameter.getParentPageId());
    }

    /** The operation that invokeOperation runs; a list's knows the focused row. */
    protected FormOperate newOperate(String operateKey, OperateOption option) {
        return new FormOperate(operateKey, option);
    }

    /** The host keeps the show parameter, with what plug-ins changed on it, for later requests; the stand-in's view holds it already. */
    @Override
    public void cacheFormShowParameter() {
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes confirmType, ConfirmCallBackListener listener) {
        showConfirm(message, options, listener);
    }

    /** Shows one row of an entry. */
    @Override
    public void updateView(String key, int row) {
        show("entry " + key + " row " + row + ": " + model.getEntryRowEntity(key, row));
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
        showConfirm(message, detail, options, ConfirmTypes.Default, null, null);
    }

    /** A confirm with a title as well; as the one without, it waits for an answer when it has a callback. */
    @Override
    public void showConfirm(String message, String detail, String title, MessageBoxOptions options, ConfirmTypes types,
            ConfirmCallBackListener listener, Map<Integer, String> buttonNames, String userObject) {
        showConfirm(message, detail, options, types, listener, buttonNames);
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
