// Replacement for the hbp module's HisModelDataStatusEnum: the data statuses of a history model's rows ("1" for rows in force).
package kd.hr.hbp.common.constants.history;

public enum HisModelDataStatusEnum {

    /** A row being edited, not yet in force. */
    TEMP("0");

    private final String status;

    HisModelDataStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
