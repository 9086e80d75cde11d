/*
 * Fills the job grade and job level columns of a work-history list. Before each page is packaged,
 * one query through EmpJobRelQueryUtil maps every row id on the page to its job relation record,
 * held in rowIdToJobRelCache. packageData then reads those two columns from that map instead of
 * querying for each cell. The map is rebuilt for every page, so packageData relies on
 * beforePackageData having run first for the same page.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.hspm.business.util.EmpJobRelQueryUtil;

/**
 * 工作经历个人档案列表插件
 * 任职经历填充级别/职级
 */
public class FileManageEmpPosOrgRelListPlugin extends HRDataBaseList {

    private static final Log LOGGER = LogFactory.getLog(FileManageEmpPosOrgRelListPlugin.class);
    /**
     * Includes jobgrade.name and joblevel.name because the cached object is read with the column's
     * own field key.
     */
    private static final String EMPJOBREL_SELECT = "orgrelseq,startdate,enddate,jobgrade.name,joblevel.name,assignment.id";
    private Map<Long, DynamicObject> rowIdToJobRelCache;

    @Override
    public void beforePackageData(BeforePackageDataEvent e) {
        super.beforePackageData(e);
        // 先执行查询缓存
        buildJobRelCache(e.getPageData());
    }

    /**
     * 查询当前页任职经历数据，构建rowId对应的任职信息缓存
     */
    private void buildJobRelCache(DynamicObjectCollection pageData) {
        if (pageData == null || pageData.isEmpty()) {
            LOGGER.info("buildJobRelCache skip: pageData is empty");
            // An empty page still replaces the previous page's map, so rows from an earlier page
            // are not reused.
            rowIdToJobRelCache = new HashMap<>(0);
            return;
        }
        rowIdToJobRelCache = EmpJobRelQueryUtil.buildRowIdToJobRelMap(pageData, EMPJOBREL_SELECT, "FileManageEmpPosOrgRelListPlugin");
        LOGGER.info("buildJobRelCache done: cacheSize={}", rowIdToJobRelCache.size());
    }

    @Override
    public void packageData(PackageDataEvent event) {
        super.packageData(event);
        fillJobRelColumnValue(event);
    }

    /**
     * 从任职经历缓存中获取对应字段值并填充
     */
    private void fillJobRelColumnValue(PackageDataEvent event) {
        // Casts every packaged source to a column description before checking its field key.
        AbstractColumnDesc columnDesc = (AbstractColumnDesc) event.getSource();
        String fieldKey = columnDesc.getFieldKey();
        // 只处理任职级别和职级字段
        if (!HRStringUtils.equals(fieldKey, "jobgrade.name") &&
                !HRStringUtils.equals(fieldKey, "joblevel.name")) {
            return;
        }
        // 缓存为空直接跳过
        if (rowIdToJobRelCache == null || rowIdToJobRelCache.isEmpty()) {
            return;
        }
        long rowId = event.getRowData().getLong("id");
        DynamicObject matched = rowIdToJobRelCache.get(rowId);
        // Rows with no job relation in the map keep their default cell value.
        if (matched == null) {
            return;
        }
        String value = matched.getString(fieldKey);
        event.setFormatValue(value);
    }
}
