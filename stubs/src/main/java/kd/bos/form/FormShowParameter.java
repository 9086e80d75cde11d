// Stand-in for the host platform's FormShowParameter: what a form is opened with.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;

public class FormShowParameter implements java.io.Serializable {

    private String formId;
    private String caption;
    private String appId;
    private boolean hasRight;
    private String pageId;
    private String parentPageId;
    private OperationStatus status;
    private CloseCallBack closeCallBack;
    private OpenStyle openStyle = new OpenStyle();
    private Map<String, Object> customParams = new HashMap<>();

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

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getParentPageId() {
        return parentPageId;
    }

    public void setParentPageId(String parentPageId) {
        this.parentPageId = parentPageId;
    }

    public OperationStatus getStatus() {
        return status;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public void setOpenStyle(OpenStyle openStyle) {
        this.openStyle = openStyle;
    }

    @SuppressWarnings("unchecked")
    public <T> T getCustomParam(String key) {
        return (T) customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    @Override
    public String toString() {
        return formId + " (" + getClass().getSimpleName() + ") caption=" + caption + " appId=" + appId + " hasRight=" + hasRight
                + " showType=" + openStyle.getShowType() + " target=" + openStyle.getTargetKey()
                + (status == null ? "" : " status=" + status) + (customParams.isEmpty() ? "" : " params=" + customParams)
                + (closeCallBack == null ? "" : " callBack=" + closeCallBack.getActionId());
    }

    /** The app a form's services run for: the "ServiceAppId" it was given, else its app. */
    public String getServiceAppId() {
        Object serviceAppId = customParams.get("ServiceAppId");
        return serviceAppId == null ? appId : String.valueOf(serviceAppId);
    }

    /** The form id of the form this one was opened from, which the host sets when it shows the form. */
    private String parentFormId;

    public String getParentFormId() {
        return parentFormId;
    }

    public void setParentFormId(String parentFormId) {
        this.parentFormId = parentFormId;
    }

    /** A parameter from a map: "formId" names the form, "status" its status, every other entry is a custom parameter. */
    public static FormShowParameter createFormShowParameter(Map<String, Object> params) {
        FormShowParameter parameter = new FormShowParameter();
        params.forEach((key, value) -> {
            if ("formId".equals(key)) {
                parameter.setFormId((String) value);
            } else if ("status".equals(key)) {
                parameter.setStatus((OperationStatus) value);
            } else {
                parameter.setCustomParam(key, value);
            }
        });
        return parameter;
    }

    private String checkRightAppId;

    /** The app whose rights the form is checked against: the one set, else the form's app. */
    public String getCheckRightAppId() {
        return checkRightAppId != null ? checkRightAppId : appId;
    }

    public void setCheckRightAppId(String checkRightAppId) {
        this.checkRightAppId = checkRightAppId;
    }

    /** The parameter the form shows with: this one. */
    public FormShowParameter getShowParameter() {
        return this;
    }
}
