// Stand-in for the host platform's IOperateInfo: a message an operation gives about one of its data.
package kd.bos.entity.operate.result;

public interface IOperateInfo {

    String getMessage();
}
