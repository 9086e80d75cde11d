/*
 * Makes the attachment type tree list sort by number ascending: the ordering is applied to the
 * list filter every time it is set, and to the tree model's query parameters when its data is
 * created.
 */
package kd.hr.hspm.formplugin.web.attachment;

import java.util.EventObject;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.mvc.list.TreeListModel;

/**
 * @Description: 附档类型列表创建时指定默认排序
 */
public final class AttachmentTypeDefaultSortListPlugin extends StandardTreeListPlugin {
    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        e.setOrderBy("number ASC");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        TreeListModel model = (TreeListModel) getTreeModel();
        model.getQueryParas().put("order", "number asc");
    }
}
