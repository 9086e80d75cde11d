/*
 * Drives a record list filtered by an administrative-organization tree built on the admin
 * structure and admin main entity dynamic types. Before setup and before each tree build, it
 * copies the include-subordinates default from the form's chkincludechild metadata and sets
 * history mode. History mode stays off here, because queryIsHisTree returns false and getDateParam
 * therefore returns null. Clicking a node filters records whose assignment's admin organization is
 * among the permitted organization ids supplied by the template.
 */
package kd.hr.hspm.formplugin.web.infocollect;

import com.alibaba.fastjson.JSON;

import java.time.LocalDate;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormShowParameter;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.common.constants.org.OrgTreeDynEnum;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;
import kd.hr.hbp.formplugin.web.org.template.AdminOrgTreeListTemplate;

public final class InfoCollectRecordHisTreeListPlugin extends AdminOrgTreeListTemplate {
    private static final Log LOGGER = LogFactory.getLog(InfoCollectRecordHisTreeListPlugin.class);

    public InfoCollectRecordHisTreeListPlugin() {
        super(new OrgTreeModel(OrgTreeDynEnum.ADMIN_STRUCT.getDynEntity(),
                OrgTreeDynEnum.ADMIN_MAIN_ENTITY.getDynEntity(), null, Boolean.TRUE, false));
    }

    @Override
    public void initialize() {
        super.initialize();
        // 初始化默认值
        this.orgTreeModel.setIncludeChild(getDefaultIsInCludeChild());
        // History mode is on only when getDateParam returns a date.
        this.orgTreeModel.setHisTree(getDateParam() != null);
    }

    @Override
    public void initializeTree(EventObject eventObject) {
        // 初始化默认值
        this.orgTreeModel.setIncludeChild(getDefaultIsInCludeChild());
        this.orgTreeModel.setHisTree(getDateParam() != null);
        // The model defaults are set before super builds the tree, so the build uses them.
        super.initializeTree(eventObject);
    }

    /**
     * 获取包含下级默认值
     *
     * @return 包含下级字段的默认值
     */
    private boolean getDefaultIsInCludeChild() {
        MainEntityType metadata = MetadataServiceHelper.getDataEntityType(getView().getFormShowParameter().getFormId());
        DynamicProperty isInCludeChildProp = metadata.getProperty("chkincludechild");
        // The default is cast to boolean, so the chkincludechild field's default must be a
        // non-null Boolean.
        return (boolean) isInCludeChildProp.getDefaultValue();
    }

    public boolean queryIsHisTree() {
        return false;
    }

    public boolean isInCludeChild() {
        return getModel().getDataEntity().getBoolean("chkincludechild");
    }

    protected Date getDateParam() {
        if (this.queryIsHisTree()) {
            // A cached searchdate is parsed as JSON into a LocalDate; when none is cached, the
            // current date is used.
            String searchDate = this.getPageCache().get("searchdate");
            if (HRStringUtils.isEmpty(searchDate)) {
                return new Date();
            }
            LocalDate localDate = JSON.parseObject(searchDate, LocalDate.class);
            return HRDateTimeUtils.localDate2Date(localDate);
        }
        return null;
    }

    protected boolean isShowDisableAndSearchDate() {
        return queryIsHisTree();
    }

    protected QFilter buildNodeClickFilter(BuildTreeListFilterEvent filterEvent) {

        // 获取树节点权限内的组织范围
        List<Long> allOrgBoIdList = super.getAllOrgBoIdListFast();

        // 无权限数据时直接返回null
        if (allOrgBoIdList == null) {
            LOGGER.info("buildNodeClickFilter,allOrgBoIdList is null.");
            // A null id list means this method returns no filter at all, rather than an empty
            // in-filter.
            return null;
        }
        return new QFilter("assignment.adminorg.id", "in", allOrgBoIdList);
    }

    @Override
    public FormShowParameter showAdminOrgTreeFilterDialog() {
        FormShowParameter showParameter = super.showAdminOrgTreeFilterDialog();
        // Keeps the template's dialog parameters but opens a different form id.
        showParameter.setFormId("hspm_orgtreefiter");
        return showParameter;
    }

    protected String getListPermProKey() {
        // The permission key names the same field path that the node filter uses.
        return "assignment.adminorg";
    }
}
