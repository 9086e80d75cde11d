// Replacement for the hpfs module's AppParamEnum: the apps whose parameters are read.
package kd.sdk.hr.hpfs.common.enums;

public enum AppParamEnum {

    COMMON("hr_common");

    private final String appId;

    AppParamEnum(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
