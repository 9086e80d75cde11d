/*
 * Statuses of an attachment import or export record (hspm_attachmentrecord.status): running, completed, or
 * terminated by the user.
 */
package kd.hr.hspm.common.enums.attachment;

public enum AttachmentRecordStatusEnum {

    RUNNING("1"),
    COMPLETED("2"),
    TERMINATED("3");

    private final String code;

    AttachmentRecordStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
