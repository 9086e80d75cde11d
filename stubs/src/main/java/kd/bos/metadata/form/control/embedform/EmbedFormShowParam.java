// Stand-in for the host platform's EmbedFormShowParam: what an embedded form control shows: the form it refers to.
package kd.bos.metadata.form.control.embedform;

public class EmbedFormShowParam {

    private final String refFormNumber;

    public EmbedFormShowParam(String refFormNumber) {
        this.refFormNumber = refFormNumber;
    }

    public String getRefFormNumber() {
        return refFormNumber;
    }
}
