/*
 * Employee models of a person attachment category's entity (the employee model configuration's code): the entity
 * is the employee itself, or it refers to the employee (employee AP) or to an assignment (assignment AP).
 */
package kd.hr.hspm.common.enums.attachment;

public enum AttachmentEmployeeModelEnum {

    EMPLOYEE("0"),
    EMPLOYEE_AP("1"),
    ASSIGNMENT_AP("2");

    private final String code;

    AttachmentEmployeeModelEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
