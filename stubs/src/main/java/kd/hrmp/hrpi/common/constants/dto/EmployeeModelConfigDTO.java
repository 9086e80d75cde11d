// Replacement for the hrpi module's EmployeeModelConfigDTO: how an entity ties to a person: its number, name and employee model, and the fields that hold the employee or the assignment.
package kd.hrmp.hrpi.common.constants.dto;

public class EmployeeModelConfigDTO {

    private String entityNumber;
    private String entityName;
    private String employeeModel;
    private String employeeField;
    private String assignmentField;

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEmployeeModel() {
        return employeeModel;
    }

    public void setEmployeeModel(String employeeModel) {
        this.employeeModel = employeeModel;
    }

    public String getEmployeeField() {
        return employeeField;
    }

    public void setEmployeeField(String employeeField) {
        this.employeeField = employeeField;
    }

    public String getAssignmentField() {
        return assignmentField;
    }

    public void setAssignmentField(String assignmentField) {
        this.assignmentField = assignmentField;
    }
}
