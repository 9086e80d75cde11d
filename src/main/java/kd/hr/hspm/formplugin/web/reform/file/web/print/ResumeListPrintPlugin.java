/*
 * Adds a print action to a list of employment records that prints only full-time records among the
 * rows the user picked. When the selecttplprintext operation finishes, the selected primary keys
 * are collected from the view. The selection is capped at MAX_SELECT_COUNT, and a query filters it
 * down to records whose position type is POST_FULLTIME. The ids that remain, together with a
 * message giving both counts, go to the bos_selecttemplate form, which opens as a modal print
 * preview.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.print;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IMobileView;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.IListView;
import kd.bos.list.IMobileListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.report.IReportView;
import kd.hr.hbp.business.servicehelper.HRQueryEntityHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.query.QueryListPlugin;

/**
 * 全职任职档案查询列表打印
 *
 */
public final class ResumeListPrintPlugin extends QueryListPlugin {

    private static final Log LOGGER = LogFactory.getLog(ResumeListPrintPlugin.class);
    private static final String KEY_SELECTTPLPRINT_EXT = "selecttplprintext";
    /**
     * The cap applies to the raw selection, before non-full-time rows are filtered out.
     */
    private static final int MAX_SELECT_COUNT = 100;
    // 全职
    private static final long POST_FULLTIME = 1010L;


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        AbstractOperate operate = (AbstractOperate)args.getSource();
        String opKey = operate.getOperateKey();
        // Only this operation key opens the template dialog. All other operations end after the
        // parent handling.
        if (HRStringUtils.equals(KEY_SELECTTPLPRINT_EXT,opKey)) {
            showSelectPrintForm();
        }
    }

    /**
     * 打印
     */
    private void showSelectPrintForm() {
        List<Object> pkids = getPKIds();
        if (pkids.size() > MAX_SELECT_COUNT) {
            getView().showMessage(ResManager.loadKDString("打印失败，一次最多可选择的数据条数为：%1$s。", "ResumeListPrintPlugin_4", "hr-hspm-formplugin", MAX_SELECT_COUNT));
            return;
        }
        DynamicObjectCollection assignmentDy = getAssignment(pkids);
        // Collecting into a set gives the count of distinct records that will print. This can be
        // lower than the selection count because the query keeps only full-time rows.
        Set<Long> assignmentIds = assignmentDy.stream().map(dy -> dy.getLong("id")).collect(Collectors.toSet());
        // An empty result stops the print with a message, so the dialog never opens with no ids.
        if(CollectionUtils.isEmpty(assignmentDy)) {
            getView().showMessage(ResManager.loadKDString("打印失败：没有符合条件的人员档案。请选择生效中的全职任职档案进行打印。", "ResumeListPrintPlugin_5", "hr-hspm-formplugin", new Object[0]));
            return;
        }

        // Example: 5 rows selected, of which 3 are full-time, gives a message with 5 as the
        // selected count and 3 as the printed count.
        String text = ResManager.loadKDString("将打印全职任职档案（共选择：%1$s，将打印%2$s）。", "ResumeListPrintPlugin_6", "hr-hspm-formplugin", pkids.size(), assignmentIds.size());
        // The view is cast to ListView here, so this path expects to run from a list form.
        String entityTypeId = ((ListView) this.getView()).getEntityTypeId();

        FormShowParameter param = new FormShowParameter();
        param.getOpenStyle().setShowType(ShowType.Modal);
        param.setFormId("bos_selecttemplate");
        param.setCustomParam("formid", entityTypeId);
        // The dialog receives the filtered full-time ids, not the raw selection.
        param.setCustomParam("pkids", assignmentIds);
        param.setCustomParam("type", "printpreview");
        param.setCustomParam("showalltpl", Boolean.TRUE);
        param.setCustomParam("text", text);
        this.getView().showForm(param);
    }

    /**
     * 获取pkid
     *
     * @return 选中数据的主键
     */
    private List<Object> getPKIds() {
        // Mobile single-record views give the current record's key unless it is null or "0". PC
        // list views give every selected row's key. Other non-report views give the current
        // record's key when the key field's comparator accepts it. Mobile list views and report
        // views give an empty list.
        List<Object> pkids = new ArrayList(1);
        if (getView() instanceof IMobileView) {
            if (!(getView() instanceof IMobileListView)) {
                DynamicObject obj = this.getView().getModel().getDataEntity();
                Object pkValue = getView().getModel().getDataEntityType().getPrimaryKey().getValue(obj);
                String defaultPk = "0";
                if (null != pkValue && !defaultPk.equals(pkValue)) {
                    pkids.add(pkValue);
                }
            }
        } else {
            if (getView() instanceof IListView) {
                ListSelectedRowCollection listSelectedRowCollection = ((IListView) getView()).getSelectedRows();
                if (!listSelectedRowCollection.isEmpty()) {
                    Iterator rowIterator = listSelectedRowCollection.iterator();
                    while (rowIterator.hasNext()) {
                        ListSelectedRow listSelectedRowValue = (ListSelectedRow) rowIterator.next();
                        Object pkv = listSelectedRowValue.getPrimaryKeyValue();
                        // Keys already present are skipped, so each primary key appears once, in
                        // the order it was first selected.
                        if (!pkids.contains(pkv)) {
                            pkids.add(pkv);
                        }
                    }
                }
            } else if (!(getView() instanceof IReportView)) {
                Object pkValue = this.getView().getModel().getDataEntity().getPkValue();
                PKFieldProp pkProp = (PKFieldProp) getView().getModel().getDataEntityType().getPrimaryKey();
                if (!pkProp.getValueComparator().compareValue(pkValue)) {
                    pkids.add(pkValue);
                }
            }
        }
        return pkids;
    }

    /**
     * 获取全职任职信息
     *
     * @param assignmentIds 任职ids
     * @return 返回符合条件的任职信息
     */
    private DynamicObjectCollection getAssignment(List<Object> assignmentIds) {
        // The two filters are combined: position type equal to POST_FULLTIME and id in the
        // selection. Results are ordered by id.
        String entityTypeId = ((ListView) this.getView()).getEntityTypeId();
        QueryEntityType queryEntityType = (QueryEntityType) EntityMetadataCache.getDataEntityType(entityTypeId);
        return HRQueryEntityHelper.getInstance().getQueryDyoColl(queryEntityType,
            "hrpi_empposorgrel.postype.name,hrpi_empposorgrel.postype.id,hrpi_employee.name,id",
            new QFilter[]{new QFilter("hrpi_empposorgrel.postype", "=", POST_FULLTIME), new QFilter("id","in",assignmentIds)},
            "id");
    }
}
