// Stand-in for the host platform's ValidateResult: the errors one validation found.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.operate.result.OperateInfo;

public class ValidateResult {

    private final List<OperateInfo> allErrorInfo = new ArrayList<>();

    public List<OperateInfo> getAllErrorInfo() {
        return allErrorInfo;
    }
}
