// Stand-in for the host platform's ListView: a list over the store's rows of the form's entity, one column per "columns" entry.
package kd.bos.mvc.list;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;

public class ListView extends FormView {

    public ListView(FormShowParameter formShowParameter, JSONObject form) {
        super(formShowParameter, form);
    }

    /** Queries the rows again and packages each cell through the plug-ins; the table goes to the shown lines. */
    public void refresh() {
        List<String> columns = form.getJSONArray("columns").toJavaList(String.class);
        List<DynamicObject> rows = Store.current().query(form.getString("entity"));
        shown.add("list " + form.getString("entity") + ": " + rows.size() + " rows; " + String.join(" | ", columns));
        for (DynamicObject row : rows) {
            StringBuilder line = new StringBuilder();
            for (String column : columns) {
                PackageDataEvent event = new PackageDataEvent(new AbstractColumnDesc(column, column) { }, row);
                for (AbstractFormPlugin plugin : plugins) {
                    ((AbstractListPlugin) plugin).packageData(event);
                }
                Object value = event.getFormatValue() != null ? event.getFormatValue() : row.get(column);
                line.append(line.length() > 0 ? " | " : "").append(value);
            }
            shown.add("  " + line);
        }
    }
}
