// Replacement for the hbp module's HRCertNoticeTypeEnum: the kinds of licence notice; FORBIDDEN: the licence refuses the business.
package kd.hr.hbp.bussiness.cert;

public enum HRCertNoticeTypeEnum {

    FORBIDDEN("forbidden");

    private final String name;

    HRCertNoticeTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
