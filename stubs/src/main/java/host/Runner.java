// The host stand-in's start: plays the host. Opens a form from forms/<formId>.json with its plug-ins over a data file, fires the opening events, prints what the view shows, then runs each action and prints what changed; "workflow" runs a workflow hook instead and prints what it wrote; "message" runs a message listener and prints the content it gives; "print" runs a print plug-in over a data source's rows and prints them as it leaves them.
package host;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.google.common.io.Resources;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.filter.FilterContainer;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Button;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.Search;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.embedform.EmbedForm;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.AttachmentEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileListShowParameter;
import kd.bos.message.api.IMsgEventListener;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.embedform.EmbedFormAp;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.data.field.DateTimeField;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.plugin.AbstractPrintPlugin;
import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.schedule.form.TaskClientProxy;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.ExecutionEntityImpl;
import kd.hr.expt.common.plugin.AfterQueryDataEventArgs;
import kd.hr.expt.common.plugin.BeforeQueryPrimaryKeysEventArgs;
import kd.hr.expt.common.plugin.BeforeShowConfirmMessageEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.plugin.BeforeCallOperationEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;

public final class Runner {

    static final String USAGE = "usage: <formId>[?pk=<id>&app=<appId>&<param>=<json>...] <data.json> [action ...]"
            + " | workflow <data.json> <pluginClass> [businessKey|billNo] | message <data.json> <listenerClass> <content-json>"
            + " | export <data.json> <hookClass> <entity> | print <data.json> <pluginClass> <dataSource>\n"
            + "actions: set <field> <value> | click <key> | item <toolbar> <item> | op <operationKey> | row <entry> <index>"
            + " | select <id,...> | link <field> <row> | event <key> <args> | confirm <callbackId> Yes|No|OK|Cancel | close [returnData-json]"
            + " | open <formId>[?pk=..] (the host opens a form from the form opened last, as a list does on a double-click)"
            + " | value <field|entry> [row] (prints what the model holds, a date as yyyy-MM-dd)"
            + " | child <formId> [params-json] | cache <key> <value> | cell <grid> <field> <row> | tab <tab> <page>"
            + " | node <tree> <nodeId> | rows <grid> <index,...|none> | childbill <formId> <pk> | dblclick <row> | f7 <field>"
            + " | filter <container> <field> <values-json> | export <hookClass> <entity> | import <hookClass> <entity> <rows-json>"
            + " | enter <search> <fields-json|text> | closeform <formId> | upload <attachmentField> <file|none> [row] | upload <button> <file,...>"
            + " | data | pick <id,...> | progress <bar> | notice | deleterow <entry> <index,...> (the user deletes entry rows)"
            + " | panel <attachmentPanel> upload|remove <url,...>"
            + " | in <formId|pageId> (the following actions go to that open form, one shown in a container too, until it closes;"
            + " a form opened later outside a container takes them while it is open)";

    private static final String[] CONTROL_PACKAGES = {"kd.bos.form.control.", "kd.bos.form.container.", "kd.bos.form.field."};
    private static final List<String> LOG = new ArrayList<>();
    private static final Map<String, FormView> VIEWS = new LinkedHashMap<>();
    /** The form that the action "in" sends the actions to, and how many forms had opened then. */
    private static FormView focus;
    private static int focusFrom;

    private final PrintStream out;

    public Runner(PrintStream out) {
        this.out = out;
        LOG.clear();
        VIEWS.clear();
        focus = null;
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
            export(null, args[2], args[3]);
            print(false);
            return;
        }
        if ("message".equals(args[0])) {
            message(args[2], args[3]);
            return;
        }
        if ("print".equals(args[0])) {
            printHook(args[2], args[3]);
            return;
        }
        open(args[0]);
        List<String> words = Arrays.asList(args).subList(2, args.length);
        for (int at = 0; at < words.size(); ) {
            at = act(words, at);
        }
    }

    /** Opens a form: "formId", with "?pk=<id>", "?app=<appId>", "?status=ADDNEW|EDIT|VIEW" and other custom parameters "&name=<json>". */
    public FormView open(String spec) {
        FormView view = show(parameter(spec), null);
        print(false);
        return view;
    }

    /**
     * Opens a form shown by the runner or by a plug-in: builds its view, model and plug-ins (none when the form has no
     * json) and fires the opening events. A bill opened with a primary key loads that row; other forms start new data,
     * with the entry rows that the form json's "newRows" names ({"entry": count}); a list binds, then lists its rows. A list
     * shown in the host's list form (bos_list) opens the form json "<billFormId>_list". The form json's "params" are the
     * parameters the form is configured with: the form gets those its opener did not set.
     */
    public static FormView show(FormShowParameter parameter, FormView parent) {
        JSONObject form = form(parameter instanceof ListShowParameter && "bos_list".equals(parameter.getFormId())
                ? ((ListShowParameter) parameter).getBillFormId() + "_list" : parameter.getFormId());
        if (form.getJSONObject("params") != null) {
            // the parameters the form is configured with, unless its opener gave them
            form.getJSONObject("params").forEach(parameter.getCustomParams()::putIfAbsent);
        }
        parameter.setPageId(parameter.getFormId() + "#" + (VIEWS.size() + 1));
        parameter.setParentPageId(parent == null ? null : parent.getPageId());
        parameter.setParentFormId(parent == null ? null : parent.getFormShowParameter().getFormId());
        FormView view = String.valueOf(form.getString("type")).endsWith("list") ? new ListView(parameter, form)
                : "bill".equals(form.getString("type")) || "mobilebill".equals(form.getString("type")) ? new BillView(parameter, form)
                : new FormView(parameter, form);
        for (Object pluginClass : form.getJSONArray("plugins") == null ? new ArrayList<>() : form.getJSONArray("plugins")) {
            AbstractFormPlugin plugin = (AbstractFormPlugin) instance((String) pluginClass);
            plugin.setView(view);
            view.plugins.add(plugin);
        }
        VIEWS.put(parameter.getPageId(), view);
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(parameter);
        view.plugins.forEach(plugin -> plugin.preOpenForm(preOpen));
        if (parent == null || parameter == hostOpened) {
            log("open " + parameter + (parent == null ? "" : " from " + parent.getPageId()));
        }
        LoadCustomControlMetasArgs metas = new LoadCustomControlMetasArgs(parameter);
        view.plugins.forEach(plugin -> plugin.loadCustomControlMetas(metas));
        if (!metas.getItems().isEmpty()) {
            view.show("custom controls " + JSON.toJSONString(metas.getItems()));
        }
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        DynamicObject data = pk == null ? null : Store.current().find(view.table(), pk);
        view.setModel(new DataModel(view, data == null ? newData(form) : data));
        if (data == null && form.getJSONObject("newRows") != null) {
            form.getJSONObject("newRows").forEach((entry, count) -> view.getModel().batchCreateNewEntryRow(entry, (Integer) count));
        }
        view.plugins.forEach(AbstractFormPlugin::initialize);
        EventObject event = new EventObject(view);
        view.plugins.forEach(plugin -> plugin.registerListener(event));
        if (view instanceof ListView) {
            view.plugins.forEach(plugin -> plugin.beforeBindData(event));
            view.plugins.forEach(plugin -> plugin.afterBindData(event));
            ((ListView) view).initializeTree(event);
            ((ListView) view).refresh();
            return view;
        }
        if (data == null) {
            view.plugins.forEach(plugin -> plugin.createNewData(new BizDataEventArgs(view)));
        }
        view.plugins.forEach(plugin -> {
            if (data == null) {
                plugin.afterCreateNewData(event);
            } else {
                plugin.afterLoadData(event);
            }
        });
        view.plugins.forEach(plugin -> plugin.beforeBindData(event));
        view.bindGrids();
        view.plugins.forEach(plugin -> plugin.afterBindData(event));
        // once the form has bound its data the host shows the forms that its layout embeds
        embeds(new FormMetadata(form).getItems()).forEach(key -> ((EmbedForm) view.getControl(key)).showForm());
        return view;
    }

    /** The keys of the embedded forms that refer to a form, anywhere in the layout, in its order. */
    private static List<String> embeds(List<ControlAp<?>> items) {
        List<String> keys = new ArrayList<>();
        for (ControlAp<?> item : items) {
            if (item instanceof EmbedFormAp && ((EmbedFormAp) item).getShowParam() != null) {
                keys.add(item.getKey());
            } else if (item instanceof ContainerAp) {
                keys.addAll(embeds(((ContainerAp<?>) item).getItems()));
            }
        }
        return keys;
    }

    /** Runs the action that starts at words[at] on the form that top() gives; gives the index after it. */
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
                Object setTo = value(words.get(next + 1));
                view.getModel().setValue(words.get(next), setTo instanceof JSONObject || setTo instanceof String ? Store.data(setTo) : setTo);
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
                if (view.getControl(words.get(next)) instanceof EntryGrid) {
                    ((EntryGrid) view.getControl(words.get(next))).selectRows(Integer.parseInt(words.get(next + 1)));
                }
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
                    view.returnDataToParent(returnData(value(words.get(next++))));
                }
                view.close();
                break;
            case "open":
                hostOpened = parameter(words.get(next++));
                show(hostOpened, view);
                break;
            case "child":
                next = child(words, next);
                break;
            case "cache":
                view.getPageCache().put(words.get(next), words.get(next + 1));
                next += 2;
                break;
            case "cell":
                ((EntryGrid) view.getControl(words.get(next))).fireCellClick(words.get(next + 1), Integer.parseInt(words.get(next + 2)));
                next += 3;
                break;
            case "tab":
                ((Tab) view.getControl(words.get(next))).fireTabSelected(words.get(next + 1));
                next += 2;
                break;
            case "node":
                if (view instanceof ListView) {
                    ((ListView) view).clickNode(words.get(next + 1));
                } else {
                    ((TreeView) view.getControl(words.get(next))).treeNodeClick("", words.get(next + 1));
                }
                next += 2;
                break;
            case "rows":
                String rows = words.get(next + 1);
                ((EntryGrid) view.getControl(words.get(next))).clickRows("none".equals(rows) ? new int[0]
                        : Arrays.stream(rows.split(",")).mapToInt(Integer::parseInt).toArray());
                next += 2;
                break;
            case "value":
                boolean inRow = next + 1 < words.size() && words.get(next + 1).matches("\\d+");
                Object shown = inRow ? view.getModel().getValue(words.get(next), Integer.parseInt(words.get(next + 1)))
                        : view.getModel().getValue(words.get(next));
                view.show(words.get(next) + " = " + (shown instanceof java.util.Date ? new java.text.SimpleDateFormat("yyyy-MM-dd").format(shown) : shown));
                next += inRow ? 2 : 1;
                break;
            case "upload":
                if (view.getControl(words.get(next)) instanceof Button) {
                    ((Button) view.getControl(words.get(next))).fireUpload(
                            Arrays.stream(words.get(next + 1).split(",")).map(File::new).collect(Collectors.toList()));
                    next += 2;
                    break;
                }
                boolean toRow = next + 2 < words.size() && words.get(next + 2).matches("\\d+");
                try {
                    ((AttachmentEdit) view.getControl(words.get(next))).upload(words.get(next + 1), toRow ? Integer.parseInt(words.get(next + 2)) : -1);
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
                next += toRow ? 3 : 2;
                break;
            case "childbill":
                BillShowParameter bill = new BillShowParameter();
                bill.setFormId(words.get(next));
                bill.setPkId(value(words.get(next + 1)));
                view.showForm(bill);
                next += 2;
                break;
            case "f7":
                ((BasedataEdit) view.getControl(words.get(next++))).fireBeforeF7Select();
                break;
            case "dblclick":
                ((ListView) view).doubleClick(Integer.parseInt(words.get(next++)));
                break;
            case "filter":
                ((FilterContainer) view.getControl(words.get(next))).addOtherFilter(words.get(next + 1),
                        JSON.parseArray(words.get(next + 2)));
                next += 3;
                break;
            case "export":
                export(view, words.get(next), words.get(next + 1));
                next += 2;
                break;
            case "import":
                importRows(words.get(next), words.get(next + 1), words.get(next + 2));
                next += 3;
                break;
            case "enter":
                enter(view, words.get(next), words.get(next + 1));
                next += 2;
                break;
            case "closeform":
                String formId = words.get(next++);
                VIEWS.values().stream().filter(open -> !open.closed && open.getFormShowParameter().getFormId().equals(formId))
                        .reduce((first, last) -> last).orElseThrow(() -> new IllegalStateException("no form " + formId + " is open"))
                        .close();
                break;
            case "data":
                view.show("data " + view.getModel().getDataEntity());
                break;
            case "pick":
                pick(view, words.get(next++).split(","));
                break;
            case "progress":
                ((ProgressBar) view.getControl(words.get(next++))).fireProgress();
                break;
            case "notice":
                TaskClientProxy.clickNotice();
                break;
            case "deleterow":
                view.getModel().deleteEntryRows(words.get(next), Arrays.stream(words.get(next + 1).split(",")).mapToInt(Integer::parseInt).toArray());
                view.updateView(words.get(next));
                next += 2;
                break;
            case "in":
                String target = words.get(next++);
                focus = VIEWS.values().stream().filter(open -> !open.closed
                        && (target.equals(open.getPageId()) || target.equals(open.getFormShowParameter().getFormId())))
                        .reduce((first, last) -> last).orElseThrow(() -> new IllegalStateException("no form " + target + " is open"));
                focusFrom = VIEWS.size();
                break;
            case "panel":
                ((AttachmentPanel) view.getControl(words.get(next))).fireUpload("upload".equals(words.get(next + 1)), words.get(next + 2).split(","));
                next += 3;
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

    /**
     * The form that "in" chose while it is open, unless a form opened since outside a container is still open; else the form
     * opened last and still open, leaving out forms embedded in a container.
     */
    private FormView top() {
        List<FormView> open = new ArrayList<>(VIEWS.values());
        for (int i = open.size() - 1; i >= 0; i--) {
            if (focus != null && !focus.closed && i < focusFrom) {
                return focus;
            }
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

    /** An argument as json where it parses (whole numbers as longs, also inside objects and arrays), else as the text itself. */
    private static Object value(String text) {
        try {
            return longs(JSON.parse(text));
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

    /** The form the host opens with the action "open", which the runner shows as opened. */
    private static FormShowParameter hostOpened;

    /**
     * The show parameter of a form spec: "formId", with "?pk=<id>", "?app=<appId>", "?status=ADDNEW|EDIT|VIEW", for a list
     * "?billFormId=<formId>" (empty for none) and "?filter={"field": value, ...}" (the filters it is opened with) and other custom parameters "&name=<json>".
     */
    @SuppressWarnings("unchecked")
    private static FormShowParameter parameter(String spec) {
        String formId = spec.split("\\?")[0];
        String type = String.valueOf(form(formId).getString("type"));
        FormShowParameter parameter = "bill".equals(type) ? new BillShowParameter()
                : "mobilebill".equals(type) ? new MobileBillShowParameter() : "mobilelist".equals(type) ? mobileList(formId)
                : type.startsWith("mobile") ? new MobileFormShowParameter() : type.endsWith("list") ? new ListShowParameter() : new FormShowParameter();
        parameter.setFormId(formId);
        for (String pair : spec.contains("?") ? spec.substring(spec.indexOf('?') + 1).split("&") : new String[0]) {
            String name = pair.substring(0, pair.indexOf('='));
            Object value = value(pair.substring(pair.indexOf('=') + 1));
            if ("pk".equals(name)) {
                ((BillShowParameter) parameter).setPkId(value);
            } else if ("app".equals(name)) {
                parameter.setAppId((String) value);
            } else if ("status".equals(name)) {
                parameter.setStatus(OperationStatus.valueOf((String) value));
            } else if ("billFormId".equals(name) && parameter instanceof ListShowParameter) {
                ((ListShowParameter) parameter).setBillFormId((String) value);
            } else if ("filter".equals(name) && parameter instanceof ListShowParameter) {
                ((Map<String, Object>) value).forEach((field, equal) ->
                        ((ListShowParameter) parameter).getListFilterParameter().setFilter(new QFilter(field, "=", equal)));
            } else {
                parameter.setCustomParam(name, value);
            }
        }
        return parameter;
    }

    /** Opens a form as a child of the form opened last, as a page embeds another: "child <formId> [params-json]"; a bill (a mobile one too) takes "pk" as its primary key. */
    private int child(List<String> words, int next) {
        String formId = words.get(next++);
        String type = String.valueOf(form(formId).getString("type"));
        FormShowParameter parameter = "mobilelist".equals(type) ? mobileList(formId)
                : "mobilebill".equals(type) ? new MobileBillShowParameter()
                : type.startsWith("mobile") ? new MobileFormShowParameter()
                : "bill".equals(type) ? new BillShowParameter() : new FormShowParameter();
        parameter.setFormId(formId);
        if (next < words.size() && words.get(next).startsWith("{")) {
            JSON.parseObject(words.get(next++), Feature.OrderedField).forEach((name, value) -> {
                if ("pk".equals(name) && parameter instanceof BillShowParameter) {
                    ((BillShowParameter) parameter).setPkId(value instanceof Integer ? Long.valueOf((Integer) value) : value);
                } else {
                    parameter.setCustomParam(name, value);
                }
            });
        }
        top().showForm(parameter);
        return next;
    }

    /** A form's json, or an entity's own form's (empty when there is none), for the stand-in's metadata. */
    public static JSONObject formJson(String formId) {
        return form(formId);
    }

    /** Json whole numbers as longs, also inside objects and arrays. */
    @SuppressWarnings("unchecked")
    private static Object longs(Object value) {
        if (value instanceof Integer) {
            return Long.valueOf((Integer) value);
        }
        if (value instanceof Map) {
            ((Map<Object, Object>) value).replaceAll((key, item) -> longs(item));
        } else if (value instanceof List) {
            ((List<Object>) value).replaceAll(Runner::longs);
        }
        return value;
    }

    /** Hands a message listener the content json given and prints the content it gives back. */
    @SuppressWarnings("unchecked")
    public void message(String listenerClass, String content) {
        Map<String, Object> param = JSON.parseObject(content, Map.class);
        out.println("content " + ((IMsgEventListener) instance(listenerClass)).calculateMessageContent(param));
    }

    /** Data returned by a closed form: in an object, arrays of objects become entry rows, as in a data file. */
    private static Object returnData(Object json) {
        if (!(json instanceof JSONObject)) {
            return json;
        }
        Map<String, Object> data = new LinkedHashMap<>((JSONObject) json);
        data.replaceAll((key, value) -> value instanceof JSONArray && !((JSONArray) value).isEmpty()
                && ((JSONArray) value).stream().allMatch(JSONObject.class::isInstance) ? Store.data(value) : value);
        return data.equals(json) ? json : data;
    }

    /**
     * Runs an export started on the form given, as the host's export does: a new instance of the hook class gets, in order,
     * beforeShowConfirmMessage (with the form's page id), beforeQueryPrimaryKeys (with the parameters the first set), then
     * afterQueryData with the entity's rows that pass the filters the second set; prints what each gave. Started with no
     * form ("export <data.json> <hookClass> <entity>"), the export is the entity's own.
     */
    private static void export(FormView view, String hookClass, String entity) {
        HRExportPlugin hook = (HRExportPlugin) instance(hookClass);
        BeforeShowConfirmMessageEventArgs confirm = new BeforeShowConfirmMessageEventArgs(view == null ? null : view.getPageId(),
                view == null ? entity : view.getEntityId(), null);
        hook.beforeShowConfirmMessage(confirm);
        log("export " + entity + ": tips=" + confirm.getTips() + " queryEntityId=" + confirm.getQueryEntityId()
                + " extParams=" + confirm.getExtParams());
        BeforeQueryPrimaryKeysEventArgs keys = new BeforeQueryPrimaryKeysEventArgs(entity, confirm.getExtParams(), null);
        hook.beforeQueryPrimaryKeys(keys);
        log("export " + entity + ": filters " + (keys.getqFilters() == null ? "none" : Arrays.asList(keys.getqFilters())));
        DynamicObjectType type = new DynamicObjectType(entity);
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject found : Store.current().query(entity, keys.getqFilters())) {
            DynamicObject row = new DynamicObject(type);
            found.properties().forEach(row::set);
            rows.add(row);
        }
        AfterQueryDataEventArgs data = new AfterQueryDataEventArgs(rows);
        hook.afterQueryData(data);
        log("export " + entity + ": " + data.getDataList().size() + " rows");
        data.getDataList().forEach(row -> log("  " + row));
    }

    /**
     * Runs an import's hook before it saves: the rows json gives the source rows of the entity, each keyed by its "id";
     * a new instance of the hook class gets the objects made from them, the source rows and a save option for the
     * entity; prints the option's variables.
     */
    private static void importRows(String hookClass, String entity, String rowsJson) {
        DynamicObjectType type = new DynamicObjectType(entity);
        List<Object> objects = new ArrayList<>();
        List<ImportBillData> bills = new ArrayList<>();
        for (Object source : JSON.parseArray(rowsJson)) {
            DynamicObject row = new DynamicObject(type);
            ((DynamicObject) Store.data(source)).properties().forEach(row::set);
            objects.add(row);
            JSONObject data = new JSONObject();
            data.put(entity, source);
            bills.add(new ImportBillData(row.getPkValue(), entity, data));
        }
        Map<String, OperateOption> options = new LinkedHashMap<>();
        options.put(entity, OperateOption.create());
        ((HRImportPlugin) instance(hookClass)).beforeCallOperation(new BeforeCallOperationEventArgs(objects.toArray(), bills, options));
        log("import " + entity + ": " + objects.size() + " rows, option " + options.get(entity));
    }

    /**
     * Loads a print data source, the store's rows of the entity it names, and hands them to a print plug-in's afterLoadData;
     * prints the rows the event holds then. A date becomes a date-time field, null a null field, any other value a text field.
     */
    public void printHook(String pluginClass, String dataSource) {
        List<DataRowSet> rows = new ArrayList<>();
        for (DynamicObject row : Store.current().query(dataSource)) {
            DataRowSet rowSet = new DataRowSet();
            row.properties().forEach((name, value) -> rowSet.put(name, value == null ? new NullField()
                    : value instanceof Date ? new DateTimeField(new Timestamp(((Date) value).getTime())) : new TextField(String.valueOf(value))));
            rows.add(rowSet);
        }
        AfterLoadDataEvent event = new AfterLoadDataEvent(new PrtDataSource(dataSource), rows);
        ((AbstractPrintPlugin) instance(pluginClass)).afterLoadData(event);
        out.println("print " + dataSource + ": " + event.getDataRowSets().size() + " rows");
        event.getDataRowSets().forEach(row -> out.println("  " + row));
    }

    /** New data of a form: the default values of its head fields, given under "defaults" in the form json (entry fields' go to new entry rows). */
    private static DynamicObject newData(JSONObject form) {
        DynamicObject data = new DynamicObject();
        JSONObject entries = form.getJSONObject("entries") == null ? new JSONObject() : form.getJSONObject("entries");
        if (form.getJSONObject("defaults") != null) {
            form.getJSONObject("defaults").forEach((field, value) -> {
                if (entries.values().stream().noneMatch(fields -> ((JSONArray) fields).contains(field))) {
                    data.set(field, value instanceof Integer ? Long.valueOf((Integer) value) : value);
                }
            });
        }
        return data;
    }

    /** A lookup list opened by a plug-in closes with the rows picked, each named from the store's row of the list's bill. */
    private static void pick(FormView view, String[] ids) {
        String entity = ((ListShowParameter) view.getFormShowParameter()).getBillFormId();
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (String id : ids) {
            Object pk = value(id);
            DynamicObject found = Store.current().find(entity, pk);
            ListSelectedRow row = new ListSelectedRow(pk);
            row.setName(found == null ? null : found.getString("name"));
            rows.add(row);
        }
        view.returnDataToParent(rows);
        view.close();
    }

    /**
     * A search entered in a search box: a Search control gets the fields json ([{"fieldName": [..], "value": [..]}]) or a
     * text; on a list whose form has no such control the text goes to the list's own search box.
     */
    private static void enter(FormView view, String key, String entered) {
        Object value = value(entered);
        if (view.getControl(key) instanceof Search) {
            Search search = view.getControl(key);
            if (value instanceof List) {
                search.fireSearch(JSON.parseObject(entered, new TypeReference<List<Map<String, Object>>>() { }));
            } else {
                search.fireSearch(entered);
            }
        } else {
            ((ListView) view).search(entered);
        }
    }

    /** A mobile list opens with the bill form that its json names under "billFormId" (none when it names none). */
    private static MobileListShowParameter mobileList(String formId) {
        MobileListShowParameter parameter = new MobileListShowParameter();
        parameter.setBillFormId(form(formId).getString("billFormId"));
        return parameter;
    }
}
