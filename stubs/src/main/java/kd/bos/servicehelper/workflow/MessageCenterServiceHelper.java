// Stand-in for the host platform's MessageCenterServiceHelper: sends no message; shows each one it is given.
package kd.bos.servicehelper.workflow;

import host.Runner;
import kd.bos.workflow.engine.msg.info.MessageInfo;

public final class MessageCenterServiceHelper {

    private MessageCenterServiceHelper() {
    }

    public static Long sendMessage(MessageInfo message) {
        Runner.log("message " + message);
        return null;
    }
}
