/*
 * The answer of a recognition algorithm: its error code (0 when it ran) and its data, a map of
 * what it found (for a face detection "face_number", the number of faces).
 */
package kd.hr.hspm.common.entity.ocr;

public class AlgoResultData {

    private int errorCode;

    private Object data;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
