/*
 * Switches and conditions of the AI recognition of certificates. The switches are kept in the
 * app's AI configuration (hspm_aiconfig: enablecollect, enableaudit).
 */
package kd.hr.hspm.business.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.business.internal.approval.FileViewSupport;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;

public final class CertAiRecognitionUtils {

    private static final HRBaseServiceHelper AI_CONFIG_HELPER = new HRBaseServiceHelper("hspm_aiconfig");

    private CertAiRecognitionUtils() {
    }

    /**
     * Whether approvers are shown the AI check of certificates.
     */
    public static boolean enableHspmAIAudit() {
        DynamicObject config = AI_CONFIG_HELPER.queryOriginalOne("enableaudit", (QFilter) null);
        return config != null && config.getBoolean("enableaudit");
    }

    /**
     * Whether the employee's own file view for the assignment has an audited file field
     * (attachment or picture), which AI recognition can check.
     */
    public static boolean hasAuditField(Long employeeId, Long assignmentId) {
        long fileViewId = FileViewSupport.getFileViewIdByAssignmentId(assignmentId, employeeId, "1");
        Map<String, Object> result = FileViewSupport.invokeGetFileViewById(fileViewId, "1");
        if (!Boolean.TRUE.equals(result.get("success"))) {
            return false;
        }
        List<Map<String, Object>> mainEntry = (List<Map<String, Object>>) ((Map<String, Object>) result.get("data")).get("mainentry");
        return mainEntry.stream().flatMap(group -> ((List<Map<String, Object>>) group.getOrDefault("groups", new ArrayList<>())).stream())
                .flatMap(subGroup -> ((List<Map<String, Object>>) subGroup.getOrDefault("fields", new ArrayList<>())).stream())
                .anyMatch(field -> Boolean.TRUE.equals(field.get("isaudit"))
                        && (FieldTypeEnum.geCodeByFieldType(field.get("type")) == FieldTypeEnum.ATTACHMENT
                        || FieldTypeEnum.geCodeByFieldType(field.get("type")) == FieldTypeEnum.PICTURE));
    }

    /**
     * Whether certificate files collected into the personnel file go to AI recognition.
     */
    public static boolean enableHspmAICollect() {
        DynamicObject config = AI_CONFIG_HELPER.queryOriginalOne("enablecollect", (QFilter) null);
        return config != null && config.getBoolean("enablecollect");
    }

    /**
     * Whether the form's entity has a certificate type field (certtype), by which AI recognition
     * knows what the certificate files are.
     */
    public static boolean hasCertTypeField(IFormView view) {
        return view.getModel().getDataEntityType().getAllFields().containsKey("certtype");
    }
}
