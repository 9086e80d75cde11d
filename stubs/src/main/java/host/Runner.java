// The host stand-in's start: plays the host. Opens a form from forms/<formId>.json with its plug-ins over a data file,
// fires the opening events, prints what the view shows, then runs each action and prints what changed;
// "workflow" runs a workflow hook instead and prints what it wrote.
package host;

import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.io.Resources;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Toolbar;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.ExecutionEntityImpl;

public final class Runner {

    static final String USAGE = "usage: <formId>[?pk=<id>&app=<appId>&<param>=<json>...] <data.json> [action ...]"
            + " | workflow <data.json> <pluginClass> [businessKey|billNo]\n"
            + "actions: set <field> <value> | click <key> | item <toolbar> <item> | op <operationKey> | row <entry> <index>"
            + " | select <id,...> | link <field> <row> | event <key> <args> | confirm <callbackId> Yes|No|OK|Cancel | close [returnData-json]"
            + " | node <tree> <nodeId> | search <text> | f7 <field> | pick <id,...> | tab <tab> <page> | progress <bar>"
            + " | upload <button> <file,...> | notice | export <data.json> <pluginClass> <entity>";

    private static final String[] CONTROL_PACKAGES = {"kd.bos.form.control.", "kd.bos.form.container.", "kd.bos.form.field."};
    private static final List<String> LOG = new ArrayList<>();
    private static final Map<String, FormView> VIEWS = new LinkedHashMap<>();

    private final PrintStream out;

    public Runner(PrintStream out) {
        this.out = out;
        LOG.clear();
        VIEWS.clear();
    }

    public static void main(String[] args) {
        if (args.length < 2) {
            System.out.println(USAGE);
            System.exit(2);
        }
        try {
            new Runner(System.out).start(args);
        } catch (Exception e) {
            System.out.println("error: " + e);
            System.exit(1);
        }
    }

    /** Loads the data file into a new store, then opens the form and runs the actions, or runs the hook. */
    public void start(String... args) throws IOException {
        Store.reset().load(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        if ("workflow".equals(args[0])) {
            workflow(args[2], args.length > 3 ? args[3] : "");
            return;
        }
        if ("export".equals(args[0])) {
            export(args[2], args[3]);
            return;
        }
        open(args[0]);
        List<String> words = Arrays.asList(args).subList(2, args.length);
        for (int at = 0; at < words.size(); ) {
            at = act(words, at);
        }
    }

    /** Opens a form: "formId", with "?pk=<id>", "?app=<appId>" and other custom parameters "&name=<json>". */
    public FormView open(String spec) {
        String formId = spec.split("\\?")[0];
        JSONObject form = form(formId);
        String type = form.getString("type");
        FormShowParameter parameter = "bill".equals(type) ? new BillShowParameter()
                : type.startsWith("mobile") ? new MobileFormShowParameter() : type.endsWith("list") ? new ListShowParameter() : new FormShowParameter();
        parameter.setFormId(formId);
        for (String pair : spec.contains("?") ? spec.substring(spec.indexOf('?') + 1).split("&") : new String[0]) {
            String name = pair.substring(0, pair.indexOf('='));
            Object value = value(pair.substring(pair.indexOf('=') + 1));
            if ("pk".equals(name)) {
                ((BillShowParameter) parameter).setPkId(value);
            } else if ("app".equals(name)) {
                parameter.setAppId((String) value);
            } else {
                parameter.setCustomParam(name, value);
            }
        }
        FormView view = show(parameter, null);
        print(false);
        return view;
    }

    /**
     * Opens a form shown by the runner or by a plug-in: builds its view, model and plug-ins (none when the form has no
     * json) and fires the opening events. A bill opened with a primary key loads that row; other forms start new data.
     */
    public static FormView show(FormShowParameter parameter, FormView parent) {
        JSONObject form = form(parameter.getFormId());
        parameter.setPageId(parameter.getFormId() + "#" + (VIEWS.size() + 1));
        parameter.setParentPageId(parent == null ? null : parent.getPageId());
        FormView view = String.valueOf(form.getString("type")).endsWith("list") ? new ListView(parameter, form) : new FormView(parameter, form);
        for (Object pluginClass : form.getJSONArray("plugins") == null ? new ArrayList<>() : form.getJSONArray("plugins")) {
            AbstractFormPlugin plugin = (AbstractFormPlugin) instance((String) pluginClass);
            plugin.setView(view);
            view.plugins.add(plugin);
        }
        VIEWS.put(parameter.getPageId(), view);
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(parameter);
        view.plugins.forEach(plugin -> plugin.preOpenForm(preOpen));
        if (parent == null) {
            log("open " + parameter);
        }
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        DynamicObject data = pk == null ? null : Store.current().find(view.getEntityId(), pk);
        view.setModel(new DataModel(view, data == null ? newData(form) : data));
        EventObject event = new EventObject(view);
        view.plugins.forEach(plugin -> plugin.registerListener(event));
        if (view instanceof ListView) {
            if ("treelist".equals(form.getString("type"))) {
                ((ListView) view).initTree();
            }
            ((ListView) view).refresh();
            return view;
        }
        view.plugins.forEach(plugin -> {
            if (data == null) {
                plugin.afterCreateNewData(event);
            } else {
                plugin.afterLoadData(event);
            }
        });
        view.plugins.forEach(plugin -> plugin.beforeBindData(event));
        view.plugins.forEach(plugin -> plugin.afterBindData(event));
        return view;
    }

    /** Runs the action that starts at words[at] on the form opened last and still open; gives the index after it. */
    public int act(List<String> words, int at) {
        // a notice is clicked outside any form: it may come after the last form closed
        FormView view = "notice".equals(words.get(at)) ? null : top();
        if (view != null && view.getModel() != null) {
            // each action is a new request: a model left in init by the last one takes edits again
            view.getModel().endInit();
        }
        String action = words.get(at);
        int next = at + 1;
        switch (action) {
            case "set":
                view.getModel().setValue(words.get(next), value(words.get(next + 1)));
                next += 2;
                break;
            case "click":
                view.getControl(words.get(next++)).fireClick();
                break;
            case "item":
                ((Toolbar) view.getControl(words.get(next))).fireItemClick(words.get(next + 1));
                next += 2;
                break;
            case "op":
                view.invokeOperation(words.get(next++));
                break;
            case "row":
                view.getModel().setEntryCurrentRowIndex(words.get(next), Integer.parseInt(words.get(next + 1)));
                next += 2;
                break;
            case "event":
                CustomEventArgs custom = new CustomEventArgs(view, words.get(next), words.get(next + 1));
                view.plugins.forEach(plugin -> plugin.customEvent(custom));
                next += 2;
                break;
            case "confirm":
                confirm(words.get(next), MessageBoxResult.valueOf(words.get(next + 1)));
                next += 2;
                break;
            case "select":
                ((ListView) view).select(Arrays.stream(words.get(next++).split(",")).map(Runner::value).toArray());
                break;
            case "link":
                ((ListView) view).clickLink(words.get(next), Integer.parseInt(words.get(next + 1)));
                next += 2;
                break;
            case "close":
                if (next < words.size() && (words.get(next).startsWith("{") || words.get(next).startsWith("["))) {
                    view.returnDataToParent(value(words.get(next++)));
                }
                view.close();
                break;
            case "node":
                ((ListView) view).clickNode(words.get(next + 1));
                next += 2;
                break;
            case "search":
                ((ListView) view).search(words.get(next++));
                break;
            case "f7":
                ((BasedataEdit) view.getControl(words.get(next++))).fireF7();
                break;
            case "pick":
                pick(view, words.get(next++).split(","));
                break;
            case "tab":
                ((kd.bos.form.container.Tab) view.getControl(words.get(next))).fireTabSelected(words.get(next + 1));
                next += 2;
                break;
            case "progress":
                ((kd.bos.form.control.ProgressBar) view.getControl(words.get(next++))).fireProgress();
                break;
            case "upload":
                ((kd.bos.form.control.Button) view.getControl(words.get(next))).fireUpload(
                        Arrays.stream(words.get(next + 1).split(",")).map(java.io.File::new).collect(java.util.stream.Collectors.toList()));
                next += 2;
                break;
            case "notice":
                kd.bos.schedule.form.TaskClientProxy.clickNotice();
                break;
            default:
                throw new IllegalArgumentException("unknown action " + action + "\n" + USAGE);
        }
        out.println("> " + String.join(" ", words.subList(at, next)));
        print(false);
        return next;
    }

    /** Notifies a workflow hook with an execution whose business key and bill number are both the key given (empty if none). */
    public void workflow(String pluginClass, String key) {
        ExecutionEntityImpl execution = new ExecutionEntityImpl();
        execution.setBusinessKey(key);
        execution.setBillNo(key);
        ((IWorkflowPlugin) instance(pluginClass)).notify(execution);
        print(true);
    }

    /** A line of what a view shows; printed after the step that showed it. */
    public static void log(String line) {
        LOG.add(line);
    }

    public static FormView view(String pageId) {
        return pageId == null ? null : VIEWS.get(pageId);
    }

    /** A new control of the type named: a simple name from the control packages, or a full class name; null for a plain Control. */
    public static Control control(String type) {
        if (type == null) {
            return new Control();
        }
        for (String prefix : CONTROL_PACKAGES) {
            try {
                return (Control) instance(type.contains(".") ? type : prefix + type);
            } catch (IllegalArgumentException e) {
                // try the next package
            }
        }
        throw new IllegalArgumentException("no control type " + type);
    }

    /** The form opened last and still open, leaving out forms embedded in a container. */
    private FormView top() {
        List<FormView> open = new ArrayList<>(VIEWS.values());
        for (int i = open.size() - 1; i >= 0; i--) {
            if (!open.get(i).closed && open.get(i).getFormShowParameter().getOpenStyle().getShowType() != ShowType.InContainer) {
                return open.get(i);
            }
        }
        throw new IllegalStateException("no form is open");
    }

    private void confirm(String callBackId, MessageBoxResult result) {
        for (FormView view : VIEWS.values()) {
            ConfirmCallBackListener listener = view.confirms.remove(callBackId);
            if (listener != null) {
                ((AbstractFormPlugin) listener.getPlugin()).confirmCallBack(new MessageBoxClosedEvent(view, callBackId, result));
                return;
            }
        }
        throw new IllegalArgumentException("no confirm " + callBackId + " is waiting");
    }

    /** Prints the lines the views showed since the last step, then what the step wrote to the store. */
    private void print(boolean sayNoChange) {
        LOG.forEach(out::println);
        LOG.clear();
        List<String> changes = Store.current().takeChanges();
        if (changes.isEmpty() && sayNoChange) {
            out.println("no change");
        }
        changes.forEach(out::println);
    }

    /** An argument as json where it parses (numbers as longs), else as the text itself. */
    private static Object value(String text) {
        try {
            Object value = JSON.parse(text);
            return value instanceof Integer ? Long.valueOf((Integer) value) : value;
        } catch (RuntimeException e) {
            return text;
        }
    }

    private static JSONObject form(String formId) {
        URL url = Runner.class.getClassLoader().getResource("forms/" + formId + ".json");
        try {
            return url == null ? new JSONObject() : JSON.parseObject(Resources.toString(url, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object instance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no class " + className, e);
        }
    }

    /** New data of a form: its fields' default values, given under "defaults" in the form json. */
    private static DynamicObject newData(JSONObject form) {
        DynamicObject data = new DynamicObject();
        if (form.getJSONObject("defaults") != null) {
            form.getJSONObject("defaults").forEach((field, value) -> data.set(field, value instanceof Integer ? Long.valueOf((Integer) value) : value));
        }
        return data;
    }

    /** A lookup list opened by a plug-in closes with the rows picked, each named from the store's row of the list's bill. */
    private static void pick(FormView view, String[] ids) {
        String entity = ((ListShowParameter) view.getFormShowParameter()).getBillFormId();
        kd.bos.entity.datamodel.ListSelectedRowCollection rows = new kd.bos.entity.datamodel.ListSelectedRowCollection();
        for (String id : ids) {
            Object pk = value(id);
            DynamicObject found = Store.current().find(entity, pk);
            kd.bos.entity.datamodel.ListSelectedRow row = new kd.bos.entity.datamodel.ListSelectedRow(pk);
            row.setName(found == null ? null : found.getString("name"));
            rows.add(row);
        }
        view.returnDataToParent(rows);
        view.close();
    }

    /** Runs an export hook on the rows of an entity, as an export queries them, and prints the rows it hands back. */
    public void export(String pluginClass, String entity) {
        kd.hr.expt.common.plugin.AfterQueryDataEventArgs args = new kd.hr.expt.common.plugin.AfterQueryDataEventArgs(Store.current().query(entity));
        ((kd.hr.expt.common.plugin.HRExportPlugin) instance(pluginClass)).afterQueryData(args);
        args.getDataList().forEach(row -> out.println("export " + entity + " " + row));
        print(false);
    }
}
