/*
 * The card of a credential type: the background pictures of its face and reverse image, on the PC
 * and on mobile (null where the type has no such side), and the fields the type shows.
 */
package kd.sdk.hr.hspm.common.entity;

import java.util.Set;

public class PercreField {

    private final String faceUrl;
    private final String reverseUrl;
    private final String mobileFaceUrl;
    private final String mobileReverseUrl;
    private final Set<String> fieldSet;

    public PercreField(String faceUrl, String reverseUrl, String mobileFaceUrl, String mobileReverseUrl, Set<String> fieldSet) {
        this.faceUrl = faceUrl;
        this.reverseUrl = reverseUrl;
        this.mobileFaceUrl = mobileFaceUrl;
        this.mobileReverseUrl = mobileReverseUrl;
        this.fieldSet = fieldSet;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getReverseUrl() {
        return reverseUrl;
    }

    public Set<String> getFieldSet() {
        return fieldSet;
    }

    public String getMobileFaceUrl() {
        return mobileFaceUrl;
    }

    public String getMobileReverseUrl() {
        return mobileReverseUrl;
    }
}
