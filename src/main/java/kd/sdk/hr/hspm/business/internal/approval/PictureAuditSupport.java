/*
 * Keeps a picture field that changes through audit. A file view whose groups hold the field
 * "headsculpture" with "isaudit" makes a new head picture go to audit: the page cache then holds
 * "head_pic_need_audit" "true". A changed picture is kept in the page cache under
 * "picture_cache_value" (field name to its "oldvalue" and "newvalue") until it is sent; while a
 * change request waits for audit (status B or D) the field shows the picture sent. Restoring drops
 * that cache and shows the employee's saved picture again, or the default one.
 */
package kd.sdk.hr.hspm.business.internal.approval;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.util.FileViewUtil;

public class PictureAuditSupport {

    private static final String PICTURE_CACHE = "picture_cache_value";

    private static final String HEAD_PIC = "headsculpture";

    private static final String DEFAULT_HEAD_PIC = "/images/pc/emotion/default_person_82_82.png";

    private final IFormView view;

    private long employeeId;

    private long fileViewId;

    private DynamicObject auditInfo;

    private PropertyChangedArgs args;

    /**
     * @param auditInfo the employee's change request of the picture, or null
     */
    public PictureAuditSupport(IFormView view, long employeeId, long fileViewId, DynamicObject auditInfo) {
        this.view = view;
        this.employeeId = employeeId;
        this.fileViewId = fileViewId;
        this.auditInfo = auditInfo;
    }

    /**
     * @param args the change of a picture field
     */
    public PictureAuditSupport(IFormView view, long employeeId, long fileViewId, PropertyChangedArgs args) {
        this.view = view;
        this.employeeId = employeeId;
        this.fileViewId = fileViewId;
        this.args = args;
    }

    /**
     * @param self the page asking: "1" the PC file, "2" the mobile one; both show the picture in
     *             their own "headsculpture" field
     */
    public PictureAuditSupport(IFormView view, String self) {
        this.view = view;
    }

    /** Marks whether a new head picture needs audit, and shows the picture waiting for it. */
    @SuppressWarnings("unchecked")
    public void initAuditPictureField() {
        boolean needAudit = false;
        Map<String, Object> result = FileViewUtil.invokeGetFileViewById(fileViewId, "1", false);
        if ((boolean) result.get("success")) {
            for (Map<String, Object> group : (List<Map<String, Object>>) ((Map<String, Object>) result.get("data")).get("mainentry")) {
                for (Map<String, Object> subGroup : (List<Map<String, Object>>) group.get("groups")) {
                    for (Map<String, Object> field : (List<Map<String, Object>>) subGroup.get("fields")) {
                        needAudit |= HEAD_PIC.equals(field.get("number")) && Boolean.TRUE.equals(field.get("isaudit"));
                    }
                }
            }
        }
        view.getPageCache().put("head_pic_need_audit", String.valueOf(needAudit));
        if (auditInfo == null || !"B".equals(auditInfo.getString("billstatus")) && !"D".equals(auditInfo.getString("billstatus"))) {
            return;
        }
        auditInfo.getDynamicObjectCollection("entryentity").stream()
            .filter(row -> row.getLong("dataid") == employeeId && HEAD_PIC.equals(row.getString("fieldname")))
            .findFirst().ifPresent(row -> setHeadPic(row.getString("newvalue")));
    }

    /** Keeps the changed picture, with the one before, in the page cache until it is sent. */
    @SuppressWarnings("unchecked")
    public void pictureFieldPropertyChanged() {
        String cached = view.getPageCache().get(PICTURE_CACHE);
        Map<String, Map<String, String>> pictures = cached == null ? new LinkedHashMap<>()
            : SerializationUtils.fromJsonString(cached, Map.class);
        Map<String, String> change = new HashMap<>(2);
        Object oldValue = args.getChangeSet()[0].getOldValue();
        Object newValue = args.getChangeSet()[0].getNewValue();
        change.put("oldvalue", oldValue == null ? null : oldValue.toString());
        change.put("newvalue", newValue == null ? null : newValue.toString());
        pictures.put(args.getProperty().getName(), change);
        view.getPageCache().put(PICTURE_CACHE, SerializationUtils.toJsonString(pictures));
    }

    /**
     * Drops the changed picture and shows the employee's saved one, or the default picture. The
     * employee is the form's "employee"; a form of the employee itself (hspm_employee_e) has no such
     * field, its data is the employee's.
     */
    public void restoreHeadPic() {
        view.getPageCache().remove(PICTURE_CACHE);
        DynamicObject data = view.getModel().getDataEntity();
        DynamicObject employee = data.containsProperty("employee") ? (DynamicObject) view.getModel().getValue("employee") : data;
        DynamicObject saved = employee == null ? null : new HRBaseServiceHelper("hrpi_employee").queryOne(employee.getLong("id"));
        String picture = saved == null ? null : saved.getString(HEAD_PIC);
        setHeadPic(picture == null || picture.isEmpty() ? DEFAULT_HEAD_PIC : picture);
    }

    /** Shows a picture without taking it for a change. */
    private void setHeadPic(String picture) {
        IDataModel model = view.getModel();
        model.beginInit();
        model.setValue(HEAD_PIC, picture);
        model.endInit();
        view.updateView(HEAD_PIC);
    }
}
