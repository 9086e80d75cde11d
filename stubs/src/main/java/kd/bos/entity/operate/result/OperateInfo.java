// Stand-in for the host platform's OperateInfo: one message of an operation, such as a validation error.
package kd.bos.entity.operate.result;

public class OperateInfo {

    private final String message;

    public OperateInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
