/*
 * Shows attachment records in a list beside a tree of attachment types, and keeps the two in step.
 * When the "opentype" parameter is "atttypeview", initializeTree and the refresh operation build
 * the tree from enabled types. They also store the flat node list in the page cache under
 * CACHE_NODE. Clicking a node or searching filters the list to that type and records the focused
 * node under SELECTED_NODE, so the next search goes on from it. With "personview", tree search,
 * type filtering and the tree rebuild are skipped. Operations open a lookup to reassign types,
 * which closedCallBack saves, plus an export dialog and a record list.
 */
package kd.hr.hspm.formplugin.web.attachment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.entity.tree.TreeNode;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.domain.attachment.service.IAttachmentManageDomainService;
import kd.hr.hspm.business.domain.attachment.service.IAttachmentTypeDomainService;
import kd.hr.hspm.business.util.attachment.AttachmentUtil;

/**
 * 人事附件-树列表
 **/
@SuppressWarnings("unchecked")
public final class AttachmentManageTreeListPlugin extends AbstractTreeListPlugin implements SearchEnterListener {
    /**
     * Page-cache key for the Base64-serialized list of every built tree node, in depth-first
     * order. attachmentTypeView writes it and search reads it.
     */
    public static final String CACHE_NODE = "CACHE_NODE";
    /**
     * Page-cache key for the id of the last focused node, written by treeNodeClick and
     * getTargetNode, so repeated searches step through matches.
     */
    public static final String SELECTED_NODE = "SELECTED_NODE";
    public static final String REFRESH = "refresh";
    /**
     * The domain services are fetched once when the class loads and are shared by every plugin
     * instance.
     */
    private static final IAttachmentTypeDomainService ATTACHMENT_TYPE_SERVICE = IAttachmentTypeDomainService.getInstance();
    private static final IAttachmentManageDomainService ATTACHMENT_MANAGE_SERVICE = IAttachmentManageDomainService.getInstance();

    /**
     * Does the list's own search first, then, outside "personview", moves the tree focus to a type
     * whose name contains the text. It also limits the list to that type. Empty text, or no match,
     * leaves the list as super left it.
     */
    @Override
    public void search(SearchEnterEvent e) {
        super.search(e);
        ListShowParameter listShowParameter = (ListShowParameter)this.getView().getFormShowParameter();
        String opentype = listShowParameter.getCustomParam("opentype");
        if ("personview".equals(opentype)) {
            return;
        } else {
            String filterVal = e.getText();
            if (filterVal.isEmpty()) {
                return;
            }
            IPageCache pageCache = this.getView().getPageCache();
            TreeView treeView = this.getView().getControl("treeview");
            String cacheNode = pageCache.get(CACHE_NODE);
            String selectedNodeId = pageCache.get(SELECTED_NODE);
            // Without a cached node list (no type tree was built) nothing can match.
            List<TreeNode> nodeList = cacheNode == null ? new ArrayList() : (List)SerializationUtils.deSerializeFromBase64(cacheNode);
            String nodeId = this.getTargetNode(filterVal, pageCache, treeView, selectedNodeId, nodeList);
            if (nodeId == null) {
                return;
            } else {
                BillList list = this.getControl("billlistap");
                // Node ids are attachment type primary keys taken from the query, so they parse as
                // longs.
                QFilter qFilter = new QFilter("attachtype.id", "=", Long.valueOf(nodeId));
                FilterParameter filterParameter = list.getFilterParameter();
                // The type filter replaces an earlier search's one in the list's current filter
                // parameter and goes into a query filter parameter of its own before the refresh.
                filterParameter.getQFilters().removeIf((filter) -> "attachtype.id".equals(filter.getProperty()));
                filterParameter.getQFilters().add(qFilter);
                list.setFilterParameter(filterParameter);
                list.setQueryFilterParameter(new FilterParameter(qFilter, (String)null));
                list.refresh();
            }
        }
    }

    /**
     * Every list query gets a single custom filter that drops records whose employee is marked
     * deleted, whatever the open type.
     */
    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        QFilter qFilter = new QFilter("employee.isdeleted", "=", false);
        e.setCustomQFilters(Collections.singletonList(qFilter));
    }

    /**
     * Outside "personview", removes the "attachtype.name" column from the common filter panel. The
     * explicit iterator lets the column be removed while looping without a
     * ConcurrentModificationException.
     */
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        ListShowParameter listShowParameter = (ListShowParameter)this.getView().getFormShowParameter();
        String opentype = listShowParameter.getCustomParam("opentype");
        if ("personview".equals(opentype)) {
            return;
        }

        List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
        Iterator<FilterColumn> iterator = commonFilterColumns.iterator();
        while (iterator.hasNext()) {
            FilterColumn commonFilterColumn = iterator.next();
            String fieldName = commonFilterColumn.getFieldName();
            if ("attachtype.name".equals(fieldName)) {
                iterator.remove();
            }
        }
    }

    /**
     * Finds the next matching tree node after the currently selected one, cycling back to the first match.
     */
    private String getTargetNode(String filterVal, IPageCache pageCache, TreeView treeView, String selectedNodeId, List<TreeNode> nodeList) {
        // Matching is by substring of the trimmed text, in cache order. For example, with matches
        // [A, B, C], a focus on B gives C, on C wraps to A, and on no match gives A.
        String nodeId = null;
        List<TreeNode> treeNodeList = nodeList.stream().filter((node) -> {
            String text = node.getText();
            return text.contains(filterVal.trim());
        }).collect(Collectors.toList());
        // Null when nothing is focused yet, or when the focused id is not in the cached list (for
        // example the root).
        TreeNode selectedNode = nodeList.stream().filter((node) -> {
            return StringUtils.equals(node.getId(), selectedNodeId);
        }).findFirst().orElse(null);
        if (treeNodeList.isEmpty()) {
            this.getView().showTipNotification(ResManager.loadKDString("未搜索到符合条件信息。", "AttachmentManageListPlugin_0", "hr-hspm-formplugin", new Object[0]));
            return null;
        } else {
            TreeNode treeNodeTop = treeNodeList.get(0);
            // With no known focus, the first match is focused and cached.
            if (selectedNode == null) {
                treeView.focusNode(treeNodeTop);
                pageCache.put(SELECTED_NODE, treeNodeTop.getId());
                nodeId = treeNodeTop.getId();
                return nodeId;
            } else {
                String selectedNodeText = selectedNode.getText();
                // If the focused node no longer matches the current text, the cycle starts again
                // at the first match.
                if (!selectedNodeText.contains(filterVal)) {
                    treeView.focusNode(treeNodeTop);
                    pageCache.put(SELECTED_NODE, treeNodeTop.getId());
                    nodeId = treeNodeTop.getId();
                    return nodeId;
                } else {
                    // Reaching this branch means the focused node's text contains the untrimmed
                    // text, so it also contains the trimmed text. It is therefore in treeNodeList,
                    // and the loop always sets nodeId. The loop does not break, but only the entry
                    // with the focused id can change nodeId.
                    for(int i = 0; i < treeNodeList.size(); ++i) {
                        TreeNode treeNode = treeNodeList.get(i);
                        if (StringUtils.equals(selectedNodeId, treeNode.getId()) && i + 1 < treeNodeList.size()) {
                            treeView.focusNode(treeNodeList.get(i + 1));
                            pageCache.put(SELECTED_NODE, treeNodeList.get(i + 1).getId());
                            nodeId = treeNodeList.get(i + 1).getId();
                        } else if (StringUtils.equals(selectedNodeId, treeNode.getId()) && i + 1 >= treeNodeList.size()) {
                            treeView.focusNode(treeNodeTop);
                            pageCache.put(SELECTED_NODE, treeNodeTop.getId());
                            nodeId = treeNodeTop.getId();
                        }
                    }
                    return nodeId;
                }
            }
        }
    }

    /**
     * Records the clicked node so that a following search continues from it and not from an older
     * match.
     */
    @Override
    public void treeNodeClick(TreeNodeEvent e) {
        super.treeNodeClick(e);
        this.getView().getPageCache().put(SELECTED_NODE, String.valueOf(e.getNodeId()));
    }

    /**
     * Fills the tree with attachment types only for "atttypeview"; other open types keep the tree
     * the base class built.
     */
    @Override
    public void initializeTree(EventObject e) {
        super.initializeTree(e);
        ListShowParameter listShowParameter = (ListShowParameter)this.getView().getFormShowParameter();
        String opentype = listShowParameter.getCustomParam("opentype");
        ITreeModel treeModel = this.getTreeModel();
        if ("atttypeview".equals(opentype)) {
            this.attachmentTypeView(treeModel);
        }
    }

    /**
     * Linear scan for the direct children of id, comparing the parent id as a string. The result
     * keeps the query's number order, so building the whole tree costs a scan per node.
     */
    private List<DynamicObject> getChildren(DynamicObject[] attachmentTypeDys, String id) {
        return Arrays.stream(attachmentTypeDys).filter((dy) -> {
            return id.equals(dy.getString("parent.id"));
        }).collect(Collectors.toList());
    }

    /**
     * Queries enabled types sorted by number and attaches each top-level type, with its subtree,
     * under the root. Afterwards it caches the flat node list for search. If no enabled type
     * exists or the tree has no root, it returns early and the cached list stays as it was.
     */
    private void attachmentTypeView(ITreeModel treeModel) {
        List<TreeNode> nodeList = new ArrayList();
        QFilter qFilter = new QFilter("enable", "=", "1");
        DynamicObject[] attachmentTypeDys = ATTACHMENT_TYPE_SERVICE.query("id,name,parent", new QFilter[]{qFilter}, "number ASC");
        if (attachmentTypeDys != null && attachmentTypeDys.length != 0) {
            TreeNode root = treeModel.getRoot();
            if (root == null) {
                return;
            }

            // A parent id of 0 marks a top-level type.
            List<DynamicObject> topDyList = Arrays.stream(attachmentTypeDys).filter((dy) -> {
                return dy.getLong("parent.id") == 0L;
            }).collect(Collectors.toList());
            Iterator<DynamicObject> topDyIterator = topDyList.iterator();

            while(topDyIterator.hasNext()) {
                DynamicObject dy = topDyIterator.next();
                String id = dy.getString("id");
                String parentId = dy.getString("parent");
                // Each top-level entry must have an id and an empty parent value before it is
                // built.
                if (id != null && (parentId == null || parentId.isEmpty())) {
                    this.buildTreeNodeRecursively(root, dy, attachmentTypeDys, nodeList);
                }
            }

            // The cached list is in pre-order, parents before their children, and that is the
            // order search cycles through matches.
            this.getView().getPageCache().put(CACHE_NODE, SerializationUtils.serializeToBase64(nodeList));
        }
    }

    /**
     * Adds a node for dy under parentNode, appends it to nodeList, then recurses into its
     * children. A type missing its id or name is skipped together with its whole subtree.
     */
    private void buildTreeNodeRecursively(TreeNode parentNode, DynamicObject dy, DynamicObject[] attachmentTypeDys, List<TreeNode> nodeList) {
        String id = dy.getString("id");
        String name = dy.getString("name");
        if (id != null && name != null) {
            TreeNode node = new TreeNode(parentNode.getId(), id, name);
            parentNode.addChild(node);
            nodeList.add(node);
            List<DynamicObject> children = this.getChildren(attachmentTypeDys, node.getId());
            Iterator<DynamicObject> childIterator = children.iterator();

            while(childIterator.hasNext()) {
                DynamicObject childDy = childIterator.next();
                this.buildTreeNodeRecursively(node, childDy, attachmentTypeDys, nodeList);
            }

        }
    }

    /**
     * Clicking the root shows every record. Any other node limits the list to records whose type
     * id equals that node id only, without its descendants. Node ids must be numeric or
     * Long.parseLong throws. In "personview" nothing is added.
     */
    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
        super.buildTreeListFilter(e);
        ListShowParameter listShowParameter = (ListShowParameter)this.getView().getFormShowParameter();
        String opentype = listShowParameter.getCustomParam("opentype");
        if ("personview".equals(opentype)) {
            return;
        }
        if (e.getNodeId().equals(this.getTreeModel().getRoot().getId())) {
            return;
        }
        e.addQFilter(new QFilter("attachtype.id", "=", Long.parseLong(String.valueOf(e.getNodeId()))));
    }

    /**
     * For "changeatttype", sets the option variable "batchop_batchsize" to "0" before the
     * operation runs.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate)args.getSource();
        String operateKey = source.getOperateKey();
        if (operateKey.equals("changeatttype")) {
            source.getOption().setVariableValue("batchop_batchsize", String.valueOf(0));
        }
    }

    /**
     * Runs the follow-up for each operation key once the operation is done. The early return
     * inside the refresh branch ends the whole method, which is harmless because no other key can
     * match then.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        if (operateKey.equals(REFRESH)) {
            ListShowParameter listShowParameter = (ListShowParameter)this.getView().getFormShowParameter();
            String opentype = listShowParameter.getCustomParam("opentype");
            if ("personview".equals(opentype)) {
                return;
            }
            // Rebuilds the tree and rewrites the node cache, so search sees types added or enabled
            // since the list opened.
            this.attachmentTypeView(this.getTreeModel());
        }

        if ("changeatttype".equals(operateKey)) {
            // Opens a modal, single-select tree lookup of attachment types at 880 by 480 pixels.
            // Its result comes back through closedCallBack under the
            // "hspm_attachmenttype_callback" action id.
            ListShowParameter parameter = new ListShowParameter();
            parameter.setFormId("bos_treelistf7");
            parameter.setBillFormId("hspm_attachmenttype");
            parameter.setLookUp(true);
            parameter.setCloseCallBack(new CloseCallBack(this, "hspm_attachmenttype_callback"));
            parameter.getOpenStyle().setShowType(ShowType.Modal);
            StyleCss cssValue = new StyleCss();
            cssValue.setWidth("880px");
            cssValue.setHeight("480px");
            parameter.getOpenStyle().setInlineStyleCss(cssValue);
            parameter.setMultiSelect(false);
            this.getView().showForm(parameter);
        }

        if ("batchexport".equals(operateKey)) {
            // Hands the export dialog the employees of the selected rows, or an empty map when
            // nothing usable is selected.
            Map<String, Object> customParams = this.buildCustomParams();
            AttachmentUtil.showForm("hspm_attachmentexport", customParams, ShowType.Modal, this.getView(), "");
        }

        if ("record_view".equals(operateKey)) {
            AttachmentUtil.showList("hspm_attachmentrecord", ShowType.MainNewTabPage, this.getView());
        }

    }

    /**
     * Collects the distinct, nonzero employee ids of the selected attachment records. For example,
     * selected records 1, 2 and 3 with employees 10, 10 and 0 give {10}. No selection, or no
     * records found, gives a map without "empIdSet".
     */
    private Map<String, Object> buildCustomParams() {
        Map<String, Object> customParams = new HashMap(16);
        BillList billList = this.getControl("billlistap");
        ListSelectedRowCollection selectedRows = billList.getSelectedRows();
        if (selectedRows.isEmpty()) {
            return customParams;
        } else {
            Set<Long> selectedRowIdSet = selectedRows.stream().map((row) -> {
                return Long.parseLong(row.getPrimaryKeyValue().toString());
            }).collect(Collectors.toSet());
            QFilter qFilter = new QFilter("id", "in", selectedRowIdSet);
            DynamicObject[] attachmentManageDys = ATTACHMENT_MANAGE_SERVICE.query("employee", new QFilter[]{qFilter});
            if (attachmentManageDys.length == 0) {
                return customParams;
            } else {
                Set<Long> empIdSet = Arrays.stream(attachmentManageDys).filter((s) -> {
                    return s.getLong("employee.id") != 0L;
                }).map((s) -> {
                    return s.getLong("employee.id");
                }).collect(Collectors.toSet());
                customParams.put("empIdSet", empIdSet);
                return customParams;
            }
        }
    }

    /**
     * When the parent view has a page id, sends the client a "closeWindow" action that carries
     * that page id. A missing view, parent or page id skips it.
     */
    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        IFormView view = this.getView();
        if (view == null) {
            return;
        }

        IFormView parentView = view.getParentView();
        if (parentView == null) {
            return;
        }

        String pageId = parentView.getPageId();
        if (StringUtils.isEmpty(pageId)) {
            return;
        }

        HashMap<String, String> map = new HashMap();
        map.put("pageId", pageId);
        view.getService(IClientViewProxy.class).addAction("closeWindow", map);
    }

    /**
     * Finishes the type change started in afterDoOperation. Any return value other than a
     * non-empty row collection, such as a cancelled lookup, does nothing.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        String actionId = e.getActionId();
        if ("hspm_attachmenttype_callback".equals(actionId)) {
            Object returnData = e.getReturnData();
            if (returnData instanceof ListSelectedRowCollection) {
                if (((ListSelectedRowCollection)returnData).isEmpty()) {
                    return;
                }

                // Single select is on, so the first returned row is the chosen attachment type.
                ListSelectedRow listSelectedRow = ((ListSelectedRowCollection)returnData).get(0);
                long attTypeId = Long.parseLong(listSelectedRow.getPrimaryKeyValue().toString());
                BillList billList = this.getControl("billlistap");
                ListSelectedRowCollection selectedRows = billList.getSelectedRows();
                Set<Long> idSet = selectedRows.stream().map((s) -> {
                    return Long.parseLong(s.getPrimaryKeyValue().toString());
                }).collect(Collectors.toSet());
                HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_attachmentmanage");
                // Only the fields this save changes are loaded, for the rows still selected in the
                // list.
                DynamicObject[] attManageDys = helper.load("id,attachtype,attachmentupdator,attachmentupdatetime", new QFilter[]{new QFilter("id", "in", idSet)});

                for(int i = 0; i < attManageDys.length; ++i) {
                    DynamicObject attManageDy = attManageDys[i];
                    // Each record gets the new type, the current user as updater and the current
                    // time as update time.
                    attManageDy.set("attachtype_id", attTypeId);
                    attManageDy.set("attachmentupdator", RequestContext.get().getCurrUserId());
                    attManageDy.set("attachmentupdatetime", new Date());
                }

                OperateOption operateOption = OperateOption.create();
                // The save runs with the "ishasright" and "skipCheckDataPermission" option
                // variables set to "true". The list is then refreshed to show the new types.
                operateOption.setVariableValue("ishasright", "true");
                operateOption.setVariableValue("skipCheckDataPermission", "true");
                OperationServiceHelper.executeOperate("save", "hspm_attachmentmanage", attManageDys, operateOption);
                billList.refresh();
            }
        }

    }
}
