// Stand-in for the host platform's ListView: a list over the store's rows of the form's entity, one column per "columns" entry, narrowed by the filters it is opened with and those its plug-ins set.
package kd.bos.mvc.list;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import host.Store;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.tree.TreeNode;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.column.ListOperationColumnDesc;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.list.plugin.AbstractTreeListPlugin;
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

    /**
     * Queries the rows again, narrowed by the filters and the clicked tree node's, and packages each cell through the
     * plug-ins (cells without a link are marked); the table is shown.
     */
    @Override
    public void refresh() {
        SetFilterEvent filterEvent = new SetFilterEvent(this);
        if (getFormShowParameter() instanceof ListShowParameter) {
            filterEvent.getQFilters().addAll(((ListShowParameter) getFormShowParameter()).getListFilterParameter().getQFilters());
            filterEvent.setOrderBy(((ListShowParameter) getFormShowParameter()).getListFilterParameter().getOrderBy());
        }
        listPlugins().forEach(plugin -> plugin.setFilter(filterEvent));
        List<String> columns = form.getJSONArray("columns").toJavaList(String.class);
        filterEvent.getQFilters().addAll(treeFilters());
        List<QFilter> filters = new ArrayList<>(filterEvent.getQFilters());
        filters.addAll(filterEvent.getCustomQFilters());
        extraFilters.values().forEach(filters::addAll);
        rows = pageData(ordered(Store.current().query(getEntityId(), filters.toArray(new QFilter[0])), filterEvent.getOrderBy()));
        BeforePackageDataEvent beforePackage = new BeforePackageDataEvent(this, (DynamicObjectCollection) rows);
        listPlugins().forEach(plugin -> plugin.beforePackageData(beforePackage));
        show("list " + getEntityId() + ": " + rows.size() + " rows; id | " + String.join(" | ", columns));
        for (DynamicObject row : rows) {
            StringBuilder line = new StringBuilder("  " + row.getPkValue());
            for (String column : columns) {
                PackageDataEvent event = packageEvent(column, row);
                if (isMobile() && event.getFormatValue() == null) {
                    event.setFormatValue(shown(row.get(column)));
                }
                listPlugins().forEach(plugin -> plugin.packageData(event));
                line.append(" | ").append(event.getFormatValue() != null ? event.getFormatValue() : isMobile() ? "" : row.get(column))
                        .append(event.getNoLinkKey() != null && event.getNoLinkKey().contains(column) ? " (no link)" : "");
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

    /**
     * List operations work on the selected rows: delete removes them, donothing reports them done, refresh lists again;
     * export and import open the host's page for the entities that the list's parameters name.
     */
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
        } else if ("donothing".equals(kind)) {
            selectedRows.forEach(row -> result.getSuccessPkIds().add(row.getPrimaryKeyValue()));
        } else if ("export".equals(kind) || "import".equals(kind)) {
            show(kind + " page: multiEntities=" + getFormShowParameter().getCustomParam("multiEntities") + ", multiEntiPermit="
                    + getFormShowParameter().getCustomParam("multiEntiPermit") + ", multiEntiAppId="
                    + getFormShowParameter().getCustomParam("multiEntiAppId"));
        } else {
            throw new IllegalArgumentException("a list does not run " + kind);
        }
    }

    private List<AbstractListPlugin> listPlugins() {
        List<AbstractListPlugin> listPlugins = new ArrayList<>();
        plugins.stream().filter(AbstractListPlugin.class::isInstance).forEach(plugin -> listPlugins.add((AbstractListPlugin) plugin));
        return listPlugins;
    }

    private Object nodeId;
    private TreeListModel treeModel;
    private final Map<String, List<QFilter>> extraFilters = new LinkedHashMap<>();

    /**
     * The stand-in's own: the list opens: its filter panel's columns ("filters" in the form json) are set up, the tree's
     * plug-ins build the tree, and a tree list's plug-ins create their data; the columns and a tree that has nodes are shown.
     */
    public void initializeTree(EventObject e) {
        if (form.getJSONArray("filters") != null) {
            List<FilterColumn> columns = new ArrayList<>();
            form.getJSONArray("filters").forEach(name -> columns.add(new FilterColumn((String) name)));
            FilterContainerInitArgs args = new FilterContainerInitArgs(columns);
            treePlugins().forEach(plugin -> plugin.filterContainerInit(args));
            show("filter columns: " + columns);
        }
        treePlugins().forEach(plugin -> plugin.initializeTree(e));
        if ("treelist".equals(form.getString("type"))) {
            plugins.forEach(plugin -> plugin.afterCreateNewData(e));
        }
        if (!getTreeModel().getRoot().getChildren().isEmpty()) {
            showNode(getTreeModel().getRoot(), "");
        }
        if (!getTreeModel().getQueryParas().isEmpty()) {
            show("tree query " + getTreeModel().getQueryParas());
        }
    }

    /**
     * The stand-in's own: the user clicks a node of the tree, dropping the filters of an earlier search; the tree's plug-ins
     * are told, and the list is queried again for it.
     */
    public void clickNode(Object nodeId) {
        extraFilters.clear();
        this.nodeId = nodeId;
        getTreeModel().setCurrentNodeId(nodeId);
        show("node " + nodeId);
        TreeNodeEvent click = new TreeNodeEvent(this, nodeId);
        treePlugins().forEach(plugin -> plugin.treeNodeClick(click));
        refresh();
    }

    private List<QFilter> treeFilters() {
        BuildTreeListFilterEvent event = new BuildTreeListFilterEvent(this, nodeId);
        if (nodeId != null) {
            treePlugins().forEach(plugin -> plugin.buildTreeListFilter(event));
        }
        return event.getQFilters();
    }

    /** The stand-in's own: filters that a control adds to the query, by their source; new ones replace old. */
    public void setExtraFilters(String source, List<QFilter> filters) {
        extraFilters.put(source, new ArrayList<>(filters));
    }

    /** The stand-in's own: the filters a control added under that source, none where it added none. */
    public List<QFilter> getExtraFilters(String source) {
        return extraFilters.getOrDefault(source, new ArrayList<>());
    }

    /** The stand-in's own: the rows the list shows now. */
    public List<DynamicObject> listedRows() {
        return rows;
    }

    /** The stand-in's own: the user enters text in the list's search box. */
    public void search(String text) {
        SearchEnterEvent event = new SearchEnterEvent(this, text);
        plugins.stream().filter(SearchEnterListener.class::isInstance).forEach(plugin -> ((SearchEnterListener) plugin).search(event));
    }

    private List<AbstractTreeListPlugin> treePlugins() {
        List<AbstractTreeListPlugin> treePlugins = new ArrayList<>();
        plugins.stream().filter(AbstractTreeListPlugin.class::isInstance).forEach(plugin -> treePlugins.add((AbstractTreeListPlugin) plugin));
        return treePlugins;
    }

    private void showNode(TreeNode node, String indent) {
        show("tree " + indent + node.getId() + " " + node.getText());
        node.getChildren().forEach(child -> showNode(child, indent + "  "));
    }

    /** A page of rows typed by the list's entity, so that plug-ins may register properties on the type. */
    private DynamicObjectCollection pageData(List<DynamicObject> found) {
        DynamicObjectType type = new DynamicObjectType(getEntityId());
        DynamicObjectCollection page = new DynamicObjectCollection(type, null);
        for (DynamicObject row : found) {
            DynamicObject typed = new DynamicObject(type);
            row.properties().forEach(typed::set);
            page.add(typed);
        }
        return page;
    }

    /** The index of the focused row among the listed rows, -1 when none has the focus. */
    public int getFocusRow() {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getPkValue().equals(focusRowPkId)) {
                return i;
            }
        }
        return -1;
    }

    /** Every listed row, with its index as row key. */
    public ListSelectedRowCollection getCurrentListAllRowCollection() {
        ListSelectedRowCollection all = new ListSelectedRowCollection();
        for (int i = 0; i < rows.size(); i++) {
            all.add(new ListSelectedRow(rows.get(i).getPkValue(), i));
        }
        return all;
    }

    /** A cell to package: a column that the form json's "operationColumns" names starts with its buttons as format value. */
    private PackageDataEvent packageEvent(String column, DynamicObject row) {
        JSONObject operationColumns = form.getJSONObject("operationColumns");
        if (operationColumns == null || !operationColumns.containsKey(column)) {
            return new PackageDataEvent(new AbstractColumnDesc(column, column) { }, row);
        }
        PackageDataEvent event = new PackageDataEvent(new ListOperationColumnDesc(column), row);
        List<OperationColItem> items = new ArrayList<>();
        operationColumns.getJSONArray(column).forEach(key -> items.add(new OperationColItem((String) key)));
        event.setFormatValue(items);
        return event;
    }

    /** An operation that the form json names under "selectOperations" needs selected rows: without any it is refused before it starts. */
    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        JSONArray needSelection = form.getJSONArray("selectOperations");
        if (needSelection != null && needSelection.contains(operateKey) && selectedRows.isEmpty()) {
            show("tip: 请选择要执行的数据。");
            return new OperationResult();
        }
        return super.invokeOperation(operateKey, option);
    }

    /** A list's operation knows the row with the focus. */
    @Override
    protected FormOperate newOperate(String operateKey, OperateOption option) {
        FormOperate operate = super.newOperate(operateKey, option);
        operate.setListFocusRow(focusRowPkId == null ? null : new ListSelectedRow(focusRowPkId));
        return operate;
    }

    /** The stand-in's own: the user double-clicks a listed row, which is selected; unless a plug-in cancels, the host would open its bill. */
    public void doubleClick(int rowIndex) {
        select(rows.get(rowIndex).getPkValue());
        ListRowClickEvent event = new ListRowClickEvent(this, selectedRows, selectedRows.get(0));
        listPlugins().forEach(plugin -> plugin.listRowDoubleClick(event));
        show("double click row " + rowIndex + (event.isCancel() ? ", cancelled" : ", opens " + getBillFormId() + " " + rows.get(rowIndex).getPkValue()));
    }

    /** The entity the list shows. */
    public String getEntityTypeId() {
        return getEntityId();
    }

    /** The tree beside the list (its root is "0"), at the node clicked last. */
    public TreeListModel getTreeModel() {
        if (treeModel == null) {
            treeModel = new TreeListModel(nodeId);
        }
        return treeModel;
    }

    /** A mobile list formats its cells before the plug-ins see them. */
    private boolean isMobile() {
        return "mobilelist".equals(form.getString("type"));
    }

    /** A cell as a mobile list shows it: a date as yyyy-MM-dd, a reference by its name, nothing as "-". */
    private static Object shown(Object value) {
        if (value == null || "".equals(value)) {
            return "-";
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
        }
        return value instanceof DynamicObject ? ((DynamicObject) value).getString("name") : value;
    }

    /**
     * The rows in the order given, "field [asc|desc], ..." (fields may walk references, a reference sorts by its id,
     * nothing sorts first); the store's order when none is given.
     */
    private static List<DynamicObject> ordered(List<DynamicObject> found, String orderBy) {
        List<DynamicObject> sorted = new ArrayList<>(found);
        Comparator<DynamicObject> order = (a, b) -> 0;
        for (String part : orderBy == null || orderBy.trim().isEmpty() ? new String[0] : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> byField = (a, b) -> compare(sortKey(a.get(words[0])), sortKey(b.get(words[0])));
            order = order.thenComparing(words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? byField.reversed() : byField);
        }
        sorted.sort(order);
        return sorted;
    }

    private static Object sortKey(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        return a == null ? (b == null ? 0 : -1) : b == null ? 1 : ((Comparable) a).compareTo(b);
    }
}
