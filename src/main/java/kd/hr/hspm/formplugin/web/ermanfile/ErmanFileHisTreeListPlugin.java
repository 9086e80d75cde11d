/*
 * Drives the employee file list's administrative-organization tree and turns a clicked tree node
 * into a list filter on adminorg.id. The constructor ties the tree model to the admin structure
 * and admin main entities. Both initialize and initializeTree copy the form's default
 * include-children setting and the history flag into the shared orgTreeModel. Node clicks go
 * through buildNodeClickFilter. When extension plugins are registered they decide the organization
 * set; otherwise the filter covers every organization id the template collects for the tree.
 */
package kd.hr.hspm.formplugin.web.ermanfile;

import com.alibaba.fastjson.JSON;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormShowParameter;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.common.constants.org.OrgTreeDynEnum;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;
import kd.hr.hbp.formplugin.web.org.template.AdminOrgTreeListTemplate;
import kd.sdk.hr.hrpi.business.extpoint.employeecontrol.F7TreeExtEventArgs;
import kd.sdk.hr.hspm.business.extpoint.file.IERManFileF7TreeListExtPlugin;

/**
 * 说明：人员档案列表历史树
 */
public final class ErmanFileHisTreeListPlugin extends AdminOrgTreeListTemplate {

  private static final Log LOGGER = LogFactory.getLog(ErmanFileHisTreeListPlugin.class);

  public ErmanFileHisTreeListPlugin() {
      super(new OrgTreeModel(OrgTreeDynEnum.ADMIN_STRUCT.getDynEntity(),
              OrgTreeDynEnum.ADMIN_MAIN_ENTITY.getDynEntity(), null, Boolean.TRUE, false));
  }

  @Override
  public void initialize() {
      super.initialize();
      // Both flags are set after super.initialize() so they replace what the template set;
      // initializeTree sets them again before calling super, so they are in place when the tree is
      // built.
      orgTreeModel.setIncludeChild(getDefaultIsInCludeChild());
      // History mode is on only when getDateParam returns a date, which needs queryIsHisTree to be
      // true; while queryIsHisTree returns false this is always false.
      orgTreeModel.setHisTree(getDateParam() != null);
  }

  @Override
  public void initializeTree(EventObject evt) {
      orgTreeModel.setIncludeChild(getDefaultIsInCludeChild());
      orgTreeModel.setHisTree(getDateParam() != null);
      super.initializeTree(evt);
  }

  private boolean getDefaultIsInCludeChild() {
      // Reads the metadata default of the chkincludechild property for the current form, not the
      // box the user has ticked; isInCludeChild reads the live value from the data entity instead.
      // The cast unboxes, so a property without a Boolean default fails here.
      MainEntityType entityType = MetadataServiceHelper.getDataEntityType(getView().getFormShowParameter().getFormId());
      DynamicProperty isInCludeChildProp = entityType.getProperty("chkincludechild");
      boolean isInCludeChild = (Boolean) isInCludeChildProp.getDefaultValue();
      LOGGER.info("initialize,isInCludeChild=={}", isInCludeChild);
      return isInCludeChild;
  }

  public boolean queryIsHisTree() {
      return false;
  }

  public boolean isInCludeChild() {
      return getModel().getDataEntity().getBoolean("chkincludechild");
  }

  protected Date getDateParam() {
      // In history mode the date cached under searchdate is parsed from JSON as a LocalDate; with
      // no cached date the current time is used. Outside history mode null is returned, and
      // initialize reads that as not a history tree.
      if (queryIsHisTree()) {
          String searchDate = getPageCache().get("searchdate");
          if (HRStringUtils.isEmpty(searchDate)) {
              return new Date();
          }
          LocalDate localDate = JSON.parseObject(searchDate, LocalDate.class);
          return HRDateTimeUtils.localDate2Date(localDate);
      }
      return null;
  }

  protected boolean isShowDisableAndSearchDate() {
      // Disabled organizations and the search date are shown exactly when the tree is a history
      // tree.
      return queryIsHisTree();
  }

  protected QFilter buildNodeClickFilter(final BuildTreeListFilterEvent filterEvent) {

      List<Long> allOrgBoIdList = super.getAllOrgBoIdListFast();
      // When at least one extension plugin exists, its result replaces the default filter
      // entirely, even when that result is null.
      if(!CollectionUtils.isEmpty(getPluginProxy().getPlugins())) {
          return getExtQFilter(allOrgBoIdList);
      }
      // With no id list this method adds no organization condition.
      if(allOrgBoIdList == null){
          LOGGER.info("buildNodeClickFilter,allOrgBoIdList is null.");
          return null;
      }

      return new QFilter("adminorg.id", "in", allOrgBoIdList);
  }

    /**
     * 获取人员信息行政组织树扩展插件
     * @return 行政组织树插件proxy
     */
    private HRPluginProxy<IERManFileF7TreeListExtPlugin> getPluginProxy(){
        // A new proxy is built on every call, so a click with plugins present builds two; the
        // extension point is named by the interface's full class name.
        return new HRPluginProxy<>(null, IERManFileF7TreeListExtPlugin.class,
                "kd.sdk.hr.hspm.business.extpoint.file.IERManFileF7TreeListExtPlugin", null);
    }

  /**
   * 根据SDK插件扩展获取QFilter
   * @param allOrgBoIdList    当前树全部行政组织BoId列表
   * @return 如果SDK插件扩展打开，返回符合条件的组织的行政组织的过滤条件，否则返回空
   */
  private QFilter getExtQFilter(List<Long> allOrgBoIdList){
      QFilter qFilter = null;
      Object currentNodId = getTreeModel().getCurrentNodeId();
      // Without a selected node there is nothing to ask the plugins about, so no filter is
      // returned.
      if(currentNodId == null){
          return null;
      }
      final Long nodeId = Long.valueOf(currentNodId.toString());
      F7TreeExtEventArgs param = new F7TreeExtEventArgs(nodeId, allOrgBoIdList);
      // 初始化一个集合用于存储返回的行政组织
      Set<Long> orgSet = new HashSet<>(16);
      // 设置到参数中
      param.setRetOrgSet(orgSet);
      //对插件逐个进行操作
      getPluginProxy().callReplace(plugin -> {
          // The lambda returns null, so only what the plugins leave in param's org set is used
          // afterwards.
          plugin.onGetOrgSetByCurrentNode(param);
          return null;
      });
      List<Set<Long>> orgSetList = new ArrayList<>(10);
      orgSetList.add(param.getRetOrgSet());
      // An empty set leaves qFilter null; for example, plugins returning {101, 205} give
      // adminorg.id in (101, 205).
      if (!CollectionUtils.isEmpty(orgSetList) && !CollectionUtils.isEmpty(orgSetList.get(0))) {
          qFilter = new QFilter("adminorg.id", "in", orgSetList.get(0));
      }
      return qFilter;
  }

  @Override
  public FormShowParameter showAdminOrgTreeFilterDialog() {
      FormShowParameter showParameter = super.showAdminOrgTreeFilterDialog();
      // Keeps the template's dialog parameters but opens hspm_orgtreefiter as the filter form.
      showParameter.setFormId("hspm_orgtreefiter");
      return showParameter;
  }

  protected String getListPermProKey() {
      // Returns adminorg as the property key the template uses for list permission.
      return "adminorg";
  }

}
