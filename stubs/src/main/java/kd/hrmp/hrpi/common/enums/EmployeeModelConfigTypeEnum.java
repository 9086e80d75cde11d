// Replacement for the hrpi module's EmployeeModelConfigTypeEnum: the employee models an entity may have, by code.
package kd.hrmp.hrpi.common.enums;

public enum EmployeeModelConfigTypeEnum {

    /** The entity is the employee itself: its rows are keyed by employee id. */
    EMPLOYEE_MODEL("1"),
    /** The entity hangs on an employee through its employee field. */
    EMPLOYEE_ATTACH_MODEL("2"),
    /** The entity hangs on an assignment through its assignment field. */
    ASSIGNMENT_ATTACH_MODEL("3");

    private final String code;

    EmployeeModelConfigTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
