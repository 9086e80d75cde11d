// Replacement for the impt module's ImportBillData: one source row of an import: the key of the object it makes and its data by entity.
package kd.hr.impt.common.dto;

import com.alibaba.fastjson.JSONObject;

public class ImportBillData {

    private final Object pkId;
    private final String mainEntityId;
    private final JSONObject data;

    public ImportBillData(Object pkId, String mainEntityId, JSONObject data) {
        this.pkId = pkId;
        this.mainEntityId = mainEntityId;
        this.data = data;
    }

    public Object getPkId() {
        return pkId;
    }

    public String getMainEntityId() {
        return mainEntityId;
    }

    public JSONObject getData() {
        return data;
    }
}
