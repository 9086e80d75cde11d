/*
 * What OCR reads from the national-emblem side of an identity card of mainland China: the
 * issuing authority and the validity, such as "2015.03.01-2035.03.01".
 */
package kd.hr.hspm.common.entity.ocr;

public class IdCardFrontResult {

    private String authority;
    private String validDate;

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }
}
