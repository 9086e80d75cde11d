/*
 * Client of the platform's message service for information collection: reads message templates
 * (msg_template, by number) and sends messages about collection records to their employees.
 */
package kd.hr.hspm.business.infrastructure.client.workflow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class InfoCollectMessageServiceHelper {

    private static final HRBaseServiceHelper TEMPLATE_HELPER = new HRBaseServiceHelper("msg_template");

    private InfoCollectMessageServiceHelper() {
    }

    /**
     * The title and content of a message template, as locale strings under "title" and "content".
     *
     * @param templateNumber the template's number
     * @return the texts, or an empty map when no template has that number
     */
    public static Map<String, Object> getMessageTemplateLocale(String templateNumber) {
        Map<String, Object> contentMap = new HashMap<>();
        DynamicObject template = TEMPLATE_HELPER.queryOriginalOne("title,content", new QFilter("number", "=", templateNumber));
        if (template != null) {
            contentMap.put("title", template.getLocaleString("title"));
            contentMap.put("content", template.getLocaleString("content"));
        }
        return contentMap;
    }

    /**
     * Sends a message about one piece of data.
     *
     * @param entityNumber the entity of the data
     * @param bizDataId    the data's id
     * @param receiverIds  the receivers
     * @param title        the message title
     * @param content      the message content
     */
    public static void sendMessage(String entityNumber, Long bizDataId, List<Long> receiverIds, ILocaleString title,
            ILocaleString content) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setEntityNumber(entityNumber);
        messageInfo.setBizDataId(bizDataId);
        messageInfo.setUserIds(receiverIds);
        messageInfo.setMessageTitle(title);
        messageInfo.setMessageContent(content);
        MessageCenterServiceHelper.sendMessage(messageInfo);
    }
}
