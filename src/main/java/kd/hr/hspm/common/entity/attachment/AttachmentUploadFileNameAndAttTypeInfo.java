/*
 * An uploaded file matched to a person by the naming rule: its stored url, name and extension, the person
 * (employee, admin org, assignment, position relation) and the attachment type its name gives.
 */
package kd.hr.hspm.common.entity.attachment;

/**
 * A mutable holder with only the default constructor: each field stays null until its setter runs,
 * and no setter checks or converts what it gets, so the fields can be filled in any order as the
 * file is matched.
 */
public class AttachmentUploadFileNameAndAttTypeInfo {

    private String fileUrl;
    private String fileName;
    /**
     * The extension is held apart from the name, and nothing here keeps the two consistent with
     * each other.
     */
    private String fileNameExtension;
    /**
     * The ids are boxed Long, so an id not yet set reads as null rather than 0, and unboxing one
     * before its setter has run throws NullPointerException.
     */
    private Long empId;
    private Long adminOrgId;
    private Long assignmentId;
    private Long empPosorgrelId;
    private Long attTypeId;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileNameExtension() {
        return fileNameExtension;
    }

    public void setFileNameExtension(String fileNameExtension) {
        this.fileNameExtension = fileNameExtension;
    }

    public Long getEmpId() {
        return empId;
    }

    public void setEmpId(Long empId) {
        this.empId = empId;
    }

    public Long getAdminOrgId() {
        return adminOrgId;
    }

    public void setAdminOrgId(Long adminOrgId) {
        this.adminOrgId = adminOrgId;
    }

    public Long getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(Long assignmentId) {
        this.assignmentId = assignmentId;
    }

    public Long getEmpPosorgrelId() {
        return empPosorgrelId;
    }

    public void setEmpPosorgrelId(Long empPosorgrelId) {
        this.empPosorgrelId = empPosorgrelId;
    }

    public Long getAttTypeId() {
        return attTypeId;
    }

    public void setAttTypeId(Long attTypeId) {
        this.attTypeId = attTypeId;
    }
}
