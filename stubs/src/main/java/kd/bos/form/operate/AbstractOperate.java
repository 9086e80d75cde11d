// Stand-in for the host platform's AbstractOperate: an operation, by its key, with its option.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;

public abstract class AbstractOperate {

    public abstract String getOperateKey();

    public abstract OperateOption getOption();
}
