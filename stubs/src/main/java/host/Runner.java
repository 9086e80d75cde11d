// The host stand-in's start: plays the host. Opens a form from forms/<formId>.json with its plug-ins over a data file,
// fires the opening events and prints what the view shows; "workflow" runs a workflow hook instead and prints what it wrote.
package host;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.EventObject;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.io.Resources;

import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.ExecutionEntityImpl;

public final class Runner {

    static final String USAGE = "usage: <formId>[?app=<appId>] <data.json> | workflow <data.json> <pluginClass> [businessKey|billNo]";

    private final PrintStream out;

    public Runner(PrintStream out) {
        this.out = out;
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

    /** Loads the data file into a new store, then opens the form or runs the hook that the words name. */
    public void start(String... args) throws IOException {
        Store.reset().load(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        if ("workflow".equals(args[0])) {
            workflow(args[2], args.length > 3 ? args[3] : "");
        } else {
            open(args[0]);
        }
    }

    /** Opens a form, "formId" or "formId?app=appId": builds its view and plug-ins and fires the opening events. */
    public FormView open(String spec) {
        String formId = spec.split("\\?")[0];
        JSONObject form = JSON.parseObject(resource("forms/" + formId + ".json"));
        String type = form.getString("type");
        FormShowParameter parameter = type.startsWith("mobile") ? new MobileFormShowParameter() : new FormShowParameter();
        parameter.setFormId(formId);
        if (spec.contains("?app=")) {
            parameter.setAppId(spec.substring(spec.indexOf("?app=") + 5));
        }
        FormView view = type.endsWith("list") ? new ListView(parameter, form) : new FormView(parameter, form);
        for (String pluginClass : form.getJSONArray("plugins").toJavaList(String.class)) {
            AbstractFormPlugin plugin = (AbstractFormPlugin) instance(pluginClass);
            plugin.setView(view);
            view.plugins.add(plugin);
        }
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(parameter);
        view.plugins.forEach(plugin -> plugin.preOpenForm(preOpen));
        out.println("open " + parameter);
        if (view instanceof ListView) {
            ((ListView) view).refresh();
        } else {
            view.plugins.forEach(plugin -> plugin.beforeBindData(new EventObject(view)));
        }
        view.shown.forEach(out::println);
        view.shown.clear();
        return view;
    }

    /** Notifies a workflow hook with an execution whose business key and bill number are both the key given (empty if none). */
    public void workflow(String pluginClass, String key) {
        ExecutionEntityImpl execution = new ExecutionEntityImpl();
        execution.setBusinessKey(key);
        execution.setBillNo(key);
        ((IWorkflowPlugin) instance(pluginClass)).notify(execution);
        printChanges();
    }

    private void printChanges() {
        List<String> changes = Store.current().takeChanges();
        if (changes.isEmpty()) {
            out.println("no change");
        }
        changes.forEach(out::println);
    }

    private static Object instance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no plug-in " + className, e);
        }
    }

    private static String resource(String path) {
        try {
            return Resources.toString(Resources.getResource(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
