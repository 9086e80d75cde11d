/*
 * What OCR reads from a degree certificate: its number, the discipline, school, education level
 * and degree.
 */
package kd.hr.hspm.common.entity.ocr;

/**
 * Every field is plain text as it was read, held without parsing or checks, and stays null until
 * its setter runs; the class has only the default constructor.
 */
public class DegreeResult {

    /**
     * The certificate number is a String, so leading zeros and letters in it are kept as read.
     */
    private String degreeCertificationId;
    private String discipline;
    private String school;
    private String education;
    private String degree;

    public String getDegreeCertificationId() {
        return degreeCertificationId;
    }

    public void setDegreeCertificationId(String degreeCertificationId) {
        this.degreeCertificationId = degreeCertificationId;
    }

    public String getDiscipline() {
        return discipline;
    }

    public void setDiscipline(String discipline) {
        this.discipline = discipline;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }
}
