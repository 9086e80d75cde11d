// Stand-in for the host platform's MessageInfo: a message to users, with its title, content and the data it is about.
package kd.bos.workflow.engine.msg.info;

import java.util.List;

import kd.bos.dataentity.entity.ILocaleString;

/**
 * This stub has setters only; the platform's MessageInfo also has getters for these fields.
 */
public class MessageInfo {

    private ILocaleString messageTitle;
    private ILocaleString messageContent;
    private List<Long> userIds;
    private String entityNumber;
    private Long bizDataId;

    public void setMessageTitle(ILocaleString messageTitle) {
        this.messageTitle = messageTitle;
    }

    public void setMessageContent(ILocaleString messageContent) {
        this.messageContent = messageContent;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public void setBizDataId(Long bizDataId) {
        this.bizDataId = bizDataId;
    }

    @Override
    public String toString() {
        return "to " + userIds + " about " + entityNumber + " " + bizDataId + ": " + messageTitle + " / " + messageContent;
    }
}
