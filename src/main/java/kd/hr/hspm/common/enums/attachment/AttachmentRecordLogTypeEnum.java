/*
 * Kinds of attachment record (hspm_attachmentrecord.logtype): an import of attachments or an export of them.
 */
package kd.hr.hspm.common.enums.attachment;

public enum AttachmentRecordLogTypeEnum {

    IMPORT("1"),
    EXPORT("2");

    private final String code;

    AttachmentRecordLogTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
