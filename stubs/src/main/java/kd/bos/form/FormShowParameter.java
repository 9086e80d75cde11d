// Stand-in for the host platform's FormShowParameter: what a form is opened with.
package kd.bos.form;

public class FormShowParameter {

    private String formId;
    private String caption;
    private String appId;
    private boolean hasRight;
    private final OpenStyle openStyle = new OpenStyle();

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isHasRight() {
        return hasRight;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    @Override
    public String toString() {
        return formId + " (" + getClass().getSimpleName() + ") caption=" + caption + " appId=" + appId + " hasRight=" + hasRight
                + " showType=" + openStyle.getShowType() + " target=" + openStyle.getTargetKey();
    }
}
