/*
 * The card of a credential type on the PC credential form: the background pictures of its face and
 * reverse image (null where the type has no such side) and the fields the type shows.
 */
package kd.sdk.hr.hspm.common.entity;

import java.util.Set;

public class InfoclassifyPercreField {

    private final String faceUrl;
    private final String reverseUrl;
    private final Set<String> fieldSet;

    public InfoclassifyPercreField(String faceUrl, String reverseUrl, Set<String> fieldSet) {
        this.faceUrl = faceUrl;
        this.reverseUrl = reverseUrl;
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
}
