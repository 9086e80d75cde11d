// Replacement for the hbp module's HRPluginProxy: the extension plug-ins of an extension point, as the store's hbp_extplugin rows register them ({"extpoint": name, "plugin": class name}), each a new instance.
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRPluginProxy<T> {

    private final List<T> plugins = new ArrayList<>();

    public HRPluginProxy(Object defaultPlugin, Class<T> type, String extPoint, Object filter) {
        for (DynamicObject row : Store.current().query("hbp_extplugin", new QFilter("extpoint", "=", extPoint))) {
            try {
                plugins.add(type.cast(Class.forName(row.getString("plugin")).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no extension plug-in " + row.getString("plugin"), e);
            }
        }
    }

    public List<T> getPlugins() {
        return plugins;
    }

    /** Calls each extension plug-in in the place of the standard behaviour; hands back what each gave. */
    public <R> List<R> callReplace(Function<T, R> call) {
        List<R> results = new ArrayList<>();
        plugins.forEach(plugin -> results.add(call.apply(plugin)));
        return results;
    }
}
