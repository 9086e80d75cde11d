/*
 * What OCR reads from a diploma: its number, the discipline, school, education level, years of
 * schooling, and the start and end (as year-month text such as 2015年9月).
 */
package kd.hr.hspm.common.entity.ocr;

/**
 * Every field is text held as set, null until its setter runs, with no parsing or checks.
 */
public class EducationResult {

    private String diplomaId;
    private String discipline;
    private String school;
    private String education;
    /**
     * The years of schooling stay text as well, so nothing here makes sure they are a number.
     */
    private String years;
    /**
     * The start and end are year-month text, not dates, so comparing or sorting them needs them
     * parsed first; nothing here checks that the start comes before the end.
     */
    private String startYear;
    private String endYear;

    public String getDiplomaId() {
        return diplomaId;
    }

    public void setDiplomaId(String diplomaId) {
        this.diplomaId = diplomaId;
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

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getStartYear() {
        return startYear;
    }

    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }

    public String getEndYear() {
        return endYear;
    }

    public void setEndYear(String endYear) {
        this.endYear = endYear;
    }
}
