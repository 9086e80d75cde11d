/*
 * Message listener for collection notices that returns the incoming content map unchanged, so
 * messages are sent exactly as they were built.
 */
package kd.hr.hspm.formplugin.web.infocollect;

import java.util.Map;

import kd.bos.message.api.IMsgEventListener;

/**
 * @hr.cloud.brief 自定义信息采集发送站内信的消息内容, 当前插件没有做特殊的处理
 **/
public final class InfoCollectCustomMessagePlugin implements IMsgEventListener {
    @Override
    public Map<String, Object> calculateMessageContent(Map<String, Object> param) {
        return param;
    }
}
