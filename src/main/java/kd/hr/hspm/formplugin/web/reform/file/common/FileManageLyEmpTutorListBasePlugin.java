/*
 * Adds four display columns to the tutor list, filled from each tutor's primary position relation.
 * beforePackageData gathers the tutor ids of the current page and fetches their primary relations
 * in one call. It then registers the four string properties on the page's row type when they are
 * missing and writes the administrative org, position, company and job names into each row.
 * packageData copies those row values into the matching columns' displayed text. The properties
 * must be registered before any row is written. When no relation is found nothing is registered,
 * and packageData's containsProperty checks then skip every column.
 */
package kd.hr.hspm.formplugin.web.reform.file.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hrmp.hrpi.business.application.service.IEmpPosOrgRelApplicationService;

/**
 * 师傅列表插件
 */
public class FileManageLyEmpTutorListBasePlugin extends AbstractListPlugin {

    /**
     * 需要从主任职中获取的字段数组
     */
    private static final String[] SHOW_PROPERTIES = {"adminorgtext", "companytext", "jobtext", "positiontext"};

    @Override
    public void beforePackageData(final BeforePackageDataEvent evt) {
        final DynamicObjectCollection dataList = evt.getPageData();

        // Rows without a tutor contribute id 0, and a tutor shared by several rows is listed once
        // per row.
        final List<Long> employeeIdList = new ArrayList<>(dataList.size());

        dataList.forEach(data -> {
            employeeIdList.add(data.getLong("tutor.id"));
        });

        // 根据导师人员ID，查询员工主职信息
        final DynamicObject[] primaryEmpPosOrgRels = IEmpPosOrgRelApplicationService.getInstance().
                queryPrimaryEmpPosOrgRelByEmployeeIds(employeeIdList,
                        "employee,company,job,adminorg,position");

        if (HRArrayUtils.isNotEmpty(primaryEmpPosOrgRels)) {
            // The merge function keeps the first relation when one employee appears more than
            // once.
            final Map<Long, DynamicObject> primaryEmpPosOrgRelMap = Arrays.stream(primaryEmpPosOrgRels).
                    collect(Collectors.toMap(primaryEmpPosOrgRel -> primaryEmpPosOrgRel.getLong("employee.id"),
                            primaryEmpPosOrgRel -> primaryEmpPosOrgRel, (first, second) -> first));

            // Must run before data.set below, because rows of this type have none of these
            // properties until they are registered.
            this.registerCommonProp(dataList);

            dataList.forEach(data -> {
                final long employeeId = data.getLong("tutor.id");

                final DynamicObject primaryEmpPosOrgRel = primaryEmpPosOrgRelMap.get(employeeId);
                // A tutor with no primary relation keeps the property's default value, which is an
                // empty string for properties registered here.
                if (!HRObjectUtils.isEmpty(primaryEmpPosOrgRel)){
                    // 行政组织
                    data.set("adminorgtext", primaryEmpPosOrgRel.getString("adminorg.name"));
                    // 岗位
                    data.set("positiontext", primaryEmpPosOrgRel.getString("position.name"));
                    // 公司
                    data.set("companytext", primaryEmpPosOrgRel.getString("company.name"));
                    // 职位
                    data.set("jobtext", primaryEmpPosOrgRel.getString("job.name"));
                }

            });
        }
    }

    /**
     * 注册插件级别的通用字段
     */
    private void registerCommonProp(final DynamicObjectCollection dataList) {
        // All rows of the page share this type, so registering once covers the whole page.
        // Properties already present are skipped, so later pages do not register them twice.
        final DynamicObjectType type = dataList.getDynamicObjectType();
        Arrays.stream(SHOW_PROPERTIES).forEach(propertyName -> {
            if (HRObjectUtils.isEmpty(type.getProperty(propertyName))) {
                final DynamicSimpleProperty dynamicSimpleProperty = new DynamicSimpleProperty(propertyName,
                        String.class, "");
                type.registerSimpleProperty(dynamicSimpleProperty);
            }
        });
    }

    @Override
    public void packageData(final PackageDataEvent evt) {
        // The column key is matched against the same names the row properties were registered
        // under.
        final AbstractColumnDesc columnDesc = (AbstractColumnDesc) evt.getSource();
        final String key = columnDesc.getKey();
        switch (key) {
            case "adminorgtext":
                // Skips rows whose type never had the property registered, for example when no
                // primary relation was found for the page.
                if (evt.getRowData().containsProperty("adminorgtext")) {
                    final String adminOrg = evt.getRowData().getString("adminorgtext");
                    evt.setFormatValue(adminOrg);
                }
                break;
            case "positiontext":
                if (evt.getRowData().containsProperty("positiontext")) {
                    final String position = evt.getRowData().getString("positiontext");
                    evt.setFormatValue(position);
                }
                break;
            case "companytext":
                if (evt.getRowData().containsProperty("companytext")) {
                    final String company = evt.getRowData().getString("companytext");
                    evt.setFormatValue(company);
                }
                break;
            case "jobtext":
                if (evt.getRowData().containsProperty("jobtext")) {
                    final String job = evt.getRowData().getString("jobtext");
                    evt.setFormatValue(job);
                }
            // jobtext falls through into default, which only breaks.
            default:
                break;
        }
    }

}
