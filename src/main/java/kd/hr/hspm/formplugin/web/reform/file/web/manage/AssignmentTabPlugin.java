/*
 * Shows an employee's organization assignments as up to ten tabs, each loading the
 * hspm_ermanfilereform form for one assignment. beforeBindData hides tab1 to tab10, queries the
 * assignments the current user may see, and stores them in the page cache along with each tab's
 * caption and a serialized FormShowParameter. It then activates the tab of the assignment passed
 * in. afterBindData shows only the tabs listed in tabNames, so it relies on beforeBindData having
 * run first on the same instance. tabSelected opens the cached parameter for the chosen tab inside
 * that tab.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.stream.IntStream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.QueryEntityType;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.business.servicehelper.HRQueryEntityHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 任职经历任职标签栏插件
 */
public final class AssignmentTabPlugin extends AbstractFormPlugin implements TabSelectListener {

  /**
   * Prefix for the tab control keys tab1 to tab10, which are also the page cache keys of each
   * tab's serialized show parameter.
   */
  private static final String TAB = "tab";
  /**
   * Prefix for the cache keys that hold caption text, for example tabText_tab3.
   */
  private static final String TAB_TEXT_ = "tabText_";
  private static final String PERMISSION_ASSIGNMENT_DYS = "permissionAssignmentDys";
  /**
   * Filled only in initShowParameter, with just the tabs that received a show parameter.
   */
  private final List<String> tabNames = new ArrayList<>();

  @Override
  public void registerListener(EventObject e) {
    super.registerListener(e);

    Tab tabAp = this.getControl("tabap");
    tabAp.addTabSelectListener(this);
  }

  @Override
  public void beforeBindData(EventObject e) {
    super.beforeBindData(e);

    // 控制 tab1-tab10 是否显示
    String[] tabs =
        IntStream.range(1, 11).mapToObj(index -> TAB + index).toArray(String[]::new);
    // All ten tabs are hidden up front, so unused tabs stay hidden, and so does every tab when a
    // check below returns early.
    this.getView().setVisible(Boolean.FALSE, tabs);

    // Both custom params must be Long values; any other type makes these casts throw
    // ClassCastException.
    Long assignmentId = (Long) this.getView().getFormShowParameter().getCustomParam("assignment");
    Long employeeId = (Long) this.getView().getFormShowParameter().getCustomParam("employee");
    // Returning here leaves tabNames empty, so afterBindData shows no tab.
    if (assignmentId == null || assignmentId == 0) {
      this.getView().showErrorNotification(ResManager.loadKDString("组织分配为空！", "AssignmentTabPlugin_0", "hr-hspm-formplugin"));
      return;
    }

    if (employeeId == null || employeeId == 0) {
      this.getView().showErrorNotification(ResManager.loadKDString("员工为空！", "AssignmentTabPlugin_1", "hr-hspm-formplugin"));
      return;
    }

    DynamicObjectCollection permissionAssignmentDys = getPermissionAssignment(employeeId);

    // 当前任职组织分配索引，key = tabN
    int currentAssignmentIndex = initShowParameter(permissionAssignmentDys, assignmentId);

    // Row index i maps to tab i+1; for example, index 2 activates tab3. The value -1 means the
    // assignment was not among the accepted rows.
    if (currentAssignmentIndex >= 0) {
      String tabKey = TAB + (currentAssignmentIndex + 1);
      Tab tab = this.getControl("tabap");
      if (null != tab) {
        tab.activeTab(tabKey);
      }
    }
  }

  @Override
  public void afterBindData(EventObject e) {
    super.afterBindData(e);

    IPageCache pageCache = this.getView().getPageCache();
    for (String tabName : tabNames) {
      String tabText = pageCache.get(TAB_TEXT_ + tabName);
      // Captions are written for every row, so this mainly guards keys that were never cached.
      if (HRStringUtils.isEmpty(tabText)) {
        continue;
      }

      this.getView().setVisible(Boolean.TRUE, tabName);
      TabPage tabPage = this.getView().getControl(tabName);
      tabPage.setText(new LocaleString(tabText));
    }
  }


  /**
   * Caches the whole collection and the captions, then builds one in-container show parameter per
   * accepted row. Returns the row index of currentAssignmentId, or -1.
   */
  private int initShowParameter(DynamicObjectCollection permissionAssignmentDys, Long currentAssignmentId) {

    int currentAssignmentIndex = -1;

    IPageCache pageCache = this.getView().getPageCache();
    pageCache.putBigObject(PERMISSION_ASSIGNMENT_DYS, SerializationUtils.serializeToBase64(permissionAssignmentDys));
    // Reads back the collection just cached, so the captions come from the same rows used below.
    parseAssignmentDys2Cache();

    for (int i = 0; i < permissionAssignmentDys.size(); i++) {
      String tabName = TAB + (i + 1);
      FormShowParameter formShowParameter = new FormShowParameter();
      DynamicObject assignmentDy = permissionAssignmentDys.get(i);
      String empPosOrgRelId = assignmentDy.getString("hrpi_empposorgrel.id");

      // 仅处理前10条，并且存在任职经历的组织分配
      if (i > 9 || HRStringUtils.isEmpty(empPosOrgRelId)) {
        continue;
      }

      tabNames.add(tabName);

      String employeeId = assignmentDy.getString("hrpi_employee.id");
      long assignmentId = assignmentDy.getLong("id");

      // Long is unboxed and compared with long, and only the first matching row is kept.
      if (currentAssignmentId == assignmentId && currentAssignmentIndex < 0) {
        currentAssignmentIndex = i;
      }

      formShowParameter.getOpenStyle().setTargetKey(tabName);
      formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
      formShowParameter.setFormId("hspm_ermanfilereform");
      formShowParameter.setCustomParam("assignment", assignmentId);
      formShowParameter.setCustomParam("employee", employeeId);
      pageCache.put(tabName, SerializationUtils.serializeToBase64(formShowParameter));
    }

    return currentAssignmentIndex;
  }

  private void parseAssignmentDys2Cache() {
    IPageCache pageCache = this.getView().getPageCache();

    DynamicObjectCollection permissionAssignmentDys =
        (DynamicObjectCollection) SerializationUtils.deSerializeFromBase64(pageCache.getBigObject(PERMISSION_ASSIGNMENT_DYS));

    // Captions are cached for all rows, including rows past the tenth and rows without a relation
    // id; afterBindData shows only those named in tabNames.
    for (int i = 0; i < permissionAssignmentDys.size(); i++) {
      String tabName = TAB + (i + 1);
      DynamicObject assignmentDy = permissionAssignmentDys.get(i);

      String tabText = getTabText(assignmentDy);

      pageCache.put(TAB_TEXT_ + tabName, tabText);
    }
  }

  /**
   * The caption uses the position name, falls back to the job name, then to the admin org name. It
   * is prefixed with the primary or non-primary label taken from isprimary.
   */
  private String getTabText(DynamicObject assignmentDy) {
    boolean isPrimary = assignmentDy.getBoolean("isprimary");
    String text = assignmentDy.getString("hrpi_empposorgrel.position.name");
    if (HRStringUtils.isEmpty(text)) {
      text = assignmentDy.getString("hrpi_empposorgrel.job.name");
      if (HRStringUtils.isEmpty(text)) {
        text = assignmentDy.getString("hrpi_empposorgrel.adminorg.name");
      }
    }

    String preText = isPrimary ? ResManager.loadKDString("主组织分配：", "AssignmentTabPlugin_2", "hr-hspm-formplugin") :
        ResManager.loadKDString("组织分配：", "AssignmentTabPlugin_3", "hr-hspm-formplugin");

    return preText + text;
  }

  private DynamicObjectCollection getPermissionAssignment(long employeeId) {
    // 获取组织分配
    QueryEntityType queryEntityType =
        (QueryEntityType) EntityMetadataCache.getDataEntityType("hspm_assignmentquery");

    FormShowParameter formShowParameter = this.getView().getFormShowParameter();

    // 数据权限
    QFilter dataRuleFilter = (QFilter) HRMServiceHelper.invokeHRMPService("hrcs",
        "IHRCSDataPermissionService", "getDataRule", new Object[]{RequestContext.get().getCurrUserId(),
            formShowParameter.getCheckRightAppId(), "hspm_assignmentquery", "47150e89000000ac",
            new HashMap<>()});

    return HRQueryEntityHelper.getInstance().getQueryDyoColl(queryEntityType,
        "hrpi_empposorgrel.id,hrpi_empposorgrel.postype.name,hrpi_empposorgrel.postype.id,hrpi_employee.name,id," +
            "hrpi_empposorgrel.adminorg.name,hrpi_empposorgrel.position.name,hrpi_empposorgrel.job.name,isprimary",
        new QFilter[]{dataRuleFilter, new QFilter("hrpi_employee.id", "=", employeeId),
            QFilter.isNotNull("hrpi_empposorgrel.id").or(new QFilter("orgtype", "!=", 1010L))},

        "hrpi_empposorgrel.postype.id");
  }

  @Override
  public void tabSelected(TabSelectEvent tabSelectEvent) {
    String tabKey = tabSelectEvent.getTabKey();

    // 从pagecache中读取FormShowParameter并清空PageId
    String cache = getView().getPageCache().get(tabKey);
    // Each selection gets its own deserialized copy, and the page id is cleared before showForm
    // opens it.
    FormShowParameter formShowParameter = (FormShowParameter) SerializationUtils.deSerializeFromBase64(cache);
    formShowParameter.setPageId(null);
    getView().showForm(formShowParameter);
  }

}
