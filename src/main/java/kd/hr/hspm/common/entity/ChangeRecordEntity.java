/*
 * One change log as the mobile change-record page shows it: the key of its panel, the changed entity
 * (its metadata gives the name shown), the operation with who did it and when, copied from the log
 * row by setFieldFromDy, and the panel that ChangeRecordHelper builds for it.
 */
package kd.hr.hspm.common.entity;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.form.IFormView;
import kd.bos.metadata.form.container.FlexPanelAp;

public class ChangeRecordEntity {

    private final String id;
    private final MainEntityType dataEntityType;
    private String opName;
    private String userName;
    private Date opDate;
    private FlexPanelAp tabPanelAp;

    /**
     * @param id key of the record's panel, unique in the page
     * @param dataEntityType the changed entity
     * @param logDy the log row; its values are copied by setFieldFromDy
     * @param view the page that shows the record
     */
    public ChangeRecordEntity(String id, MainEntityType dataEntityType, DynamicObject logDy, IFormView view) {
        this.id = id;
        this.dataEntityType = dataEntityType;
    }

    /** Copies the operation name, the user and the operation date of a log row into the record. */
    public void setFieldFromDy(ChangeRecordEntity record, DynamicObject logDy) {
        record.opName = logDy.getString("opname");
        record.userName = logDy.getString("username");
        record.opDate = logDy.getDate("opdate");
    }

    public String getId() {
        return id;
    }

    /** The changed entity's display name. */
    public String getEntityName() {
        return dataEntityType.getDisplayName().getLocaleValue();
    }

    public String getOpName() {
        return opName;
    }

    public String getUserName() {
        return userName;
    }

    public Date getOpDate() {
        return opDate;
    }

    public FlexPanelAp getTabPanelAp() {
        return tabPanelAp;
    }

    public void setTabPanelAp(FlexPanelAp tabPanelAp) {
        this.tabPanelAp = tabPanelAp;
    }
}
