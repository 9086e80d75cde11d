/*
 * The answer of a recognition algorithm (an OCR call, a face detection): its error code (0 when it
 * ran) with its data, a map of what it found (for a face detection "face_number", the number of
 * faces), or an error code with its description.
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
