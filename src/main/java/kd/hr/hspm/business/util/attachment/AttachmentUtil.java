/*
 * Helpers of the person attachment pages: the development configuration values (hrpi_devparamconfig, by business
 * key), the attachment panels and the fields of an entity (from its metadata), the employee model configuration of
 * an entity (hrpi_employeemodelconfig), and opening a form or a list from a view.
 */
package kd.hr.hspm.business.util.attachment;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hrmp.hrpi.common.constants.dto.EmployeeModelConfigDTO;

public final class AttachmentUtil {

    private static final HRBaseServiceHelper DEV_CONFIG_HELPER = new HRBaseServiceHelper("hrpi_devparamconfig");
    private static final HRBaseServiceHelper EMPLOYEE_MODEL_CONFIG_HELPER = new HRBaseServiceHelper("hrpi_employeemodelconfig");
    /** A base-data field is offered by the path of its text, such as "adminorg.name". */
    private static final String NAME_SUFFIX = ".name";

    private AttachmentUtil() {
    }

    /**
     * The large business value of a development configuration key, such as a comma-separated list.
     *
     * @return the value, or "" when the key is not configured
     */
    public static String queryDevConfigLargeBusinessValueTag(String businessKey) {
        DynamicObject config = DEV_CONFIG_HELPER.queryOriginalOne("largebusinessvalue_tag", new QFilter("businesskey", "=", businessKey));
        return config == null || config.getString("largebusinessvalue_tag") == null ? "" : config.getString("largebusinessvalue_tag");
    }

    /**
     * The attachment panels of an entity: panel number to panel name, in the order of its metadata.
     */
    public static Map<String, String> getAttachmentNumberMap(String entityNumber) {
        Map<String, String> attachmentNumberMap = new LinkedHashMap<>();
        EntityMetadataCache.getDataEntityType(entityNumber).getFields().forEach((key, prop) -> {
            if (prop instanceof AttachmentProp) {
                attachmentNumberMap.put(key, prop.getDisplayName().getLocaleValue());
            }
        });
        return attachmentNumberMap;
    }

    /**
     * The fields of an entity other than its attachment panels: field number to field name, in the order of its
     * metadata; a base-data field is numbered by the path of its text ("adminorg.name").
     */
    public static Map<String, String> getFieldNumberMap(String entityNumber) {
        Map<String, String> fieldNumberMap = new LinkedHashMap<>();
        EntityMetadataCache.getDataEntityType(entityNumber).getFields().forEach((key, prop) -> {
            if (prop instanceof BasedataProp) {
                fieldNumberMap.put(key + NAME_SUFFIX, prop.getDisplayName().getLocaleValue());
            } else if (!(prop instanceof AttachmentProp)) {
                fieldNumberMap.put(key, prop.getDisplayName().getLocaleValue());
            }
        });
        return fieldNumberMap;
    }

    /**
     * The field key behind a field number of getFieldNumberMap: "adminorg.name" gives "adminorg".
     */
    public static String getRealFieldNumber(String fieldNumber) {
        return fieldNumber != null && fieldNumber.endsWith(NAME_SUFFIX)
                ? fieldNumber.substring(0, fieldNumber.length() - NAME_SUFFIX.length()) : fieldNumber;
    }

    /**
     * A field of an entity by its key, or null.
     */
    public static IDataEntityProperty getFieldProp(String entityNumber, String fieldNumber) {
        return EntityMetadataCache.getDataEntityType(entityNumber).getFields().get(fieldNumber);
    }

    /**
     * The employee model configuration of an entity, or null when it has none.
     */
    public static EmployeeModelConfigDTO getEmployeeApType(String entityNumber) {
        DynamicObject config = EMPLOYEE_MODEL_CONFIG_HELPER.queryOriginalOne("entitynumber,employeemodel,employeefield,assignmentfield",
                new QFilter("entitynumber", "=", entityNumber));
        if (config == null) {
            return null;
        }
        EmployeeModelConfigDTO dto = new EmployeeModelConfigDTO();
        dto.setEntityNumber(entityNumber);
        dto.setEmployeeModel(config.getString("employeemodel"));
        dto.setEmployeeField(config.getString("employeefield"));
        dto.setAssignmentField(config.getString("assignmentfield"));
        return dto;
    }

    /**
     * Opens a form from a view.
     *
     * @param formId   the form
     * @param params   its custom parameters
     * @param showType how it is shown
     * @param view     the view that opens it
     * @param caption  its caption; blank keeps the form's own
     */
    public static void showForm(String formId, Map<String, Object> params, ShowType showType, IFormView view, String caption) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.getCustomParams().putAll(params);
        parameter.getOpenStyle().setShowType(showType);
        if (StringUtils.isNotBlank(caption)) {
            parameter.setCaption(caption);
        }
        view.showForm(parameter);
    }

    /**
     * Opens the list of a bill form from a view.
     */
    public static void showList(String billFormId, ShowType showType, IFormView view) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_list");
        parameter.setBillFormId(billFormId);
        parameter.getOpenStyle().setShowType(showType);
        view.showForm(parameter);
    }
}
