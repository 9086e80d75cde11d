// Stand-in for the host platform's IMsgEventListener: a hook that works out a message's content before it is sent.
package kd.bos.message.api;

import java.util.Map;

public interface IMsgEventListener {

    Map<String, Object> calculateMessageContent(Map<String, Object> param);
}
