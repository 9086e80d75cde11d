/*
 * Base of the mobile file's record lists. A list shows the records of the file's employee, whose
 * id the file's home page keeps in its page cache under "personId"; its title is the name of the
 * info group that the file view configuration cached there as "cnfjson" sets up for the list's
 * page (the group whose "pagenumber" is the list's bill form); its add panel shows only while the
 * file has an employee (a preview has none: its "personId" is 0).
 */
package kd.sdk.hr.hspm.formplugin.reform.employee.mobile;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Label;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractMobListPlugin;
import kd.bos.orm.query.QFilter;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;

public class ManFileMobileCommonListPlugin extends AbstractMobListPlugin {

    /** Only the file employee's records: none while the file has no employee. */
    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        e.getQFilters().add(new QFilter("employee", "=", getEmployeeId()));
    }

    /** The title is the configured info group's name; without a configuration or a group the title stays. */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        String configJson = getFileCache().get("cnfjson");
        if (configJson == null) {
            return;
        }
        Map<String, Object> config = SerializationUtils.fromJsonString(configJson, Map.class);
        List<Map<String, Object>> mainEntry = (List<Map<String, Object>>) config.get("mainentry");
        String page = ((IListView) getView()).getBillFormId();
        if (mainEntry != null) {
            mainEntry.stream().filter(group -> page.equals(group.get("pagenumber"))).findFirst()
                    .ifPresent(group -> ((Label) getView().getControl("titlelabelap")).setText(String.valueOf(group.get("groupname"))));
        }
    }

    /** Records may be added only to a file that has an employee. */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        getView().setVisible(getEmployeeId() != 0L, "addflexpanelap");
    }

    /** The file's employee, 0 when the file has none. */
    private long getEmployeeId() {
        String personId = getFileCache().get("personId");
        return personId == null || personId.isEmpty() ? 0L : Long.parseLong(personId);
    }

    /** The page cache of the file's home page, where the file's pages share values. */
    private IPageCache getFileCache() {
        return PageCacheUtils.getHomePageCache(getView());
    }
}
