/*
 * Collect statuses of an information-collection record (hspm_infocollectrecord.collectstatus): waiting
 * to send the notice, waiting for the employee to submit, submitted for approval, in audit, rejected,
 * and passed.
 */
package kd.hr.hspm.common.enums;

public enum CollectStatusEnum {

    WAIT_SEND("A"),
    WAIT_SUBMIT("B"),
    SUBMITTED("C"),
    AUDITING("D"),
    REJECTED("E"),
    AUDIT_PASSED("F");

    private final String code;

    CollectStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
