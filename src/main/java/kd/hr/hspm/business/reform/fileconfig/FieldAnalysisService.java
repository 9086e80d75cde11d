/*
 * Lists the fields that a file view scheme can show, read from a page's metadata: the page's field controls bound to
 * one entity (all of them when the entity asked for is the page itself). Each field becomes a row: fieldnumber,
 * fieldname, fieldtype (the kind of field), isrequired (must be filled in), isedit (not locked for editing), category
 * (the tab that shows it: picture, attachment or text), baseentityid (the entity the field belongs to), embednumber
 * (the page) and entitynumber (the entity asked for).
 */
package kd.hr.hspm.business.reform.fileconfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.commonfield.AttachmentField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.PictureField;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.FieldAp;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hspm.common.constants.attachenum.FieldEntryNameEnum;

public class FieldAnalysisService {

    /**
     * Fills the picker's "entryentity" with the fields of the page "analyregion" and entity "analyregionentityaumber"
     * of its show parameters. The fields named in "selectfield" (comma-separated) are left out, and a group's field
     * picker ("fieldregiontype" groupfield) offers only the fields of its tab ("tabtype").
     */
    public void analysisDataEntityType(IFormView view) {
        FormShowParameter parameter = view.getFormShowParameter();
        String selectField = parameter.getCustomParam("selectfield");
        Set<String> selected = selectField == null ? Collections.emptySet() : new HashSet<>(Arrays.asList(selectField.split(",")));
        String category = "groupfield".equals(parameter.getCustomParam("fieldregiontype"))
                ? FieldEntryNameEnum.getValueByEntryName(parameter.getCustomParam("tabtype") + "entry") : null;
        DynamicObjectCollection rows = view.getModel().getEntryEntity("entryentity");
        rows.clear();
        for (DynamicObject field : analysisFields(parameter.getCustomParam("analyregion"), parameter.getCustomParam("analyregionentityaumber"))) {
            if (selected.contains(field.getString("fieldnumber"))
                    || category != null && !category.equals(field.getString("category"))) {
                continue;
            }
            HRDynamicObjectUtils.copy(field, rows.addNew());
        }
    }

    /** The fields of the page and entity that must be filled in. */
    public DynamicObjectCollection getMustInputFields(IFormView view, String page, String entity) {
        return withFlag(analysisFields(page, entity), "isrequired");
    }

    /** The fields of the page and entity that can be edited. */
    public DynamicObjectCollection getEditFields(IFormView view, String page, String entity) {
        return withFlag(analysisFields(page, entity), "isedit");
    }

    private DynamicObjectCollection withFlag(DynamicObjectCollection fields, String flag) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        fields.stream().filter(field -> field.getBoolean(flag)).forEach(rows::add);
        return rows;
    }

    private DynamicObjectCollection analysisFields(String page, String entity) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        AbstractMetadata metadata = MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(page, MetaCategory.Form), MetaCategory.Form);
        if (!(metadata instanceof FormMetadata)) {
            return rows;
        }
        for (ControlAp<?> ap : ((FormMetadata) metadata).getItems()) {
            if (!(ap instanceof FieldAp)) {
                continue;
            }
            FieldAp fieldAp = (FieldAp) ap;
            Field field = fieldAp.getField();
            if (entity != null && !entity.equals(page) && !entity.equals(field.getEntityId())) {
                continue;
            }
            FieldEntryNameEnum tab = field instanceof PictureField ? FieldEntryNameEnum.PICTURE
                    : field instanceof AttachmentField ? FieldEntryNameEnum.ATTACHMENT : FieldEntryNameEnum.TEXT;
            DynamicObject row = rows.addNew();
            row.set("fieldnumber", field.getKey());
            row.set("fieldname", field.getName());
            row.set("fieldtype", field.getClass().getSimpleName());
            row.set("isrequired", field.isMustInput());
            row.set("isedit", fieldAp.getLock() == null || !fieldAp.getLock().contains("edit"));
            row.set("category", tab.getValue());
            row.set("baseentityid", field.getEntityId());
            row.set("embednumber", page);
            row.set("entitynumber", entity);
        }
        return rows;
    }
}
