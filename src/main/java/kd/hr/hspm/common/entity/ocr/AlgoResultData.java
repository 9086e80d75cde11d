/*
 * The result of an OCR call: error code 0 with the recognized values as data, or an error code
 * with its description.
 */
package kd.hr.hspm.common.entity.ocr;

public class AlgoResultData {

    private int errorCode;
    private String description;
    private Object data;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
