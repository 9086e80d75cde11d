// Stand-in for the host platform's AbstractOperate: an operation, by its key.
package kd.bos.form.operate;

public abstract class AbstractOperate {

    public abstract String getOperateKey();
}
