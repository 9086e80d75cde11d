// Stand-in for the host platform's ListView: a list over the store's rows of the form's entity, one column per "columns"
// entry, narrowed by the filters it is opened with and those its plug-ins set.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;

public class ListView extends FormView implements IListView {

    private List<DynamicObject> rows = new ArrayList<>();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private Object focusRowPkId;

    public ListView(FormShowParameter formShowParameter, JSONObject form) {
        super(formShowParameter, form);
    }

    /** The bill form of the list: the one it was opened for, else the form json's "billFormId", else its entity. */
    @Override
    public String getBillFormId() {
        String opened = getFormShowParameter() instanceof ListShowParameter ? ((ListShowParameter) getFormShowParameter()).getBillFormId() : null;
        return opened != null ? opened : form.getString("billFormId") != null ? form.getString("billFormId") : getEntityId();
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public Object getFocusRowPkId() {
        return focusRowPkId;
    }

    /** Queries the rows again, narrowed by the filters, and packages each cell through the plug-ins; the table is shown. */
    @Override
    public void refresh() {
        SetFilterEvent filterEvent = new SetFilterEvent(this);
        if (getFormShowParameter() instanceof ListShowParameter) {
            filterEvent.getQFilters().addAll(((ListShowParameter) getFormShowParameter()).getListFilterParameter().getQFilters());
        }
        listPlugins().forEach(plugin -> plugin.setFilter(filterEvent));
        List<String> columns = form.getJSONArray("columns").toJavaList(String.class);
        List<QFilter> filters = new ArrayList<>(filterEvent.getQFilters());
        filters.addAll(filterEvent.getCustomQFilters());
        extraFilters.values().forEach(filters::addAll);
        rows = Store.sort(Store.current().query(getEntityId(), filters.toArray(new QFilter[0])), filterEvent.getOrderBy());
        show("list " + getEntityId() + ": " + rows.size() + " rows; id | " + String.join(" | ", columns));
        for (DynamicObject row : rows) {
            StringBuilder line = new StringBuilder("  " + row.getPkValue());
            for (String column : columns) {
                PackageDataEvent event = new PackageDataEvent(new AbstractColumnDesc(column, column) { }, row);
                listPlugins().forEach(plugin -> plugin.packageData(event));
                line.append(" | ").append(event.getFormatValue() != null ? event.getFormatValue() : row.get(column));
            }
            show(line.toString());
        }
    }

    /** The stand-in's own: the user selects rows by primary key; the last one gets the focus. */
    public void select(Object... pkIds) {
        selectedRows.clear();
        for (Object pkId : pkIds) {
            selectedRows.add(new ListSelectedRow(pkId));
            focusRowPkId = pkId;
        }
    }

    /** The stand-in's own: the user clicks the link in a cell of a listed row, which gets the focus. */
    public void clickLink(String fieldName, int rowIndex) {
        focusRowPkId = rows.get(rowIndex).getPkValue();
        HyperLinkClickArgs args = new HyperLinkClickArgs(this, fieldName, rowIndex);
        listPlugins().forEach(plugin -> plugin.billListHyperLinkClick(args));
    }

    /** List operations work on the selected rows: delete removes them, refresh lists again. */
    @Override
    protected void runOperation(String kind, OperationResult result) {
        if ("refresh".equals(kind)) {
            if (treeModel != null && treeModel.getRoot().getChildren() != null) {
                treeModel.getRoot().getChildren().clear();
            }
            refresh();
        } else if ("delete".equals(kind)) {
            for (ListSelectedRow row : selectedRows) {
                Store.current().delete(getEntityId(), row.getPrimaryKeyValue());
                result.getSuccessPkIds().add(row.getPrimaryKeyValue());
            }
        } else if (!"donothing".equals(kind)) {
            throw new IllegalArgumentException("a list does not run " + kind);
        }
    }

    private List<AbstractListPlugin> listPlugins() {
        List<AbstractListPlugin> listPlugins = new ArrayList<>();
        plugins.forEach(plugin -> listPlugins.add((AbstractListPlugin) plugin));
        return listPlugins;
    }

    private kd.bos.mvc.list.TreeListModel treeModel;
    private final java.util.Map<String, List<QFilter>> extraFilters = new java.util.LinkedHashMap<>();

    /** The tree beside a tree list; its root is "0". */
    public kd.bos.entity.datamodel.ITreeModel getTreeModel() {
        if (treeModel == null) {
            treeModel = new kd.bos.mvc.list.TreeListModel();
        }
        return treeModel;
    }

    /** The stand-in's own: filters that a control or the tree adds to the query, by their source; new ones replace old. */
    public void setExtraFilters(String source, List<QFilter> filters) {
        extraFilters.put(source, new ArrayList<>(filters));
    }

    /** The stand-in's own: the rows the list shows now. */
    public List<DynamicObject> listedRows() {
        return rows;
    }

    /**
     * The stand-in's own: a tree list opens: its filter panel's columns ("filters" in the form json) are set up, its plug-ins
     * build the tree and create their data; the columns and the tree are shown.
     */
    public void initTree() {
        java.util.EventObject event = new java.util.EventObject(this);
        if (form.getJSONArray("filters") != null) {
            List<kd.bos.filter.FilterColumn> columns = new ArrayList<>();
            form.getJSONArray("filters").forEach(name -> columns.add(new kd.bos.filter.FilterColumn((String) name)));
            kd.bos.form.events.FilterContainerInitArgs args = new kd.bos.form.events.FilterContainerInitArgs(columns);
            treePlugins().forEach(plugin -> plugin.filterContainerInit(args));
            show("filter columns: " + columns);
        }
        treePlugins().forEach(plugin -> plugin.initializeTree(event));
        plugins.forEach(plugin -> plugin.afterCreateNewData(event));
        showNode(getTreeModel().getRoot(), "");
        if (!treeModel.getQueryParas().isEmpty()) {
            show("tree query " + treeModel.getQueryParas());
        }
    }

    /** The stand-in's own: the user clicks a tree node; the list is narrowed to it, dropping the filters of an earlier search. */
    public void clickNode(String nodeId) {
        extraFilters.clear();
        kd.bos.form.control.events.TreeNodeEvent click = new kd.bos.form.control.events.TreeNodeEvent(this, nodeId);
        treePlugins().forEach(plugin -> plugin.treeNodeClick(click));
        kd.bos.list.events.BuildTreeListFilterEvent event = new kd.bos.list.events.BuildTreeListFilterEvent(this, nodeId);
        treePlugins().forEach(plugin -> plugin.buildTreeListFilter(event));
        setExtraFilters("tree", event.getQFilters());
        refresh();
    }

    /** The stand-in's own: the user enters text in the list's search box. */
    public void search(String text) {
        kd.bos.form.control.events.SearchEnterEvent event = new kd.bos.form.control.events.SearchEnterEvent(this, text);
        plugins.stream().filter(plugin -> plugin instanceof kd.bos.form.control.events.SearchEnterListener)
                .forEach(plugin -> ((kd.bos.form.control.events.SearchEnterListener) plugin).search(event));
    }

    private List<kd.bos.list.plugin.AbstractTreeListPlugin> treePlugins() {
        List<kd.bos.list.plugin.AbstractTreeListPlugin> treePlugins = new ArrayList<>();
        plugins.stream().filter(plugin -> plugin instanceof kd.bos.list.plugin.AbstractTreeListPlugin)
                .forEach(plugin -> treePlugins.add((kd.bos.list.plugin.AbstractTreeListPlugin) plugin));
        return treePlugins;
    }

    private void showNode(kd.bos.entity.tree.TreeNode node, String indent) {
        show("tree " + indent + node.getId() + " " + node.getText());
        if (node.getChildren() != null) {
            node.getChildren().forEach(child -> showNode(child, indent + "  "));
        }
    }
}
