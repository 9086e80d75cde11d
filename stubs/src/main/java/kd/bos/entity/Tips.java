// Stand-in for the host platform's Tips: a help tip on a field or control, with its title, text and how it shows.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

/**
 * Holds a tip's title, content and display settings; toString shows content, type, trigger type
 * and any confirm or icon flags.
 */
public class Tips {

    private LocaleString content;
    private LocaleString title;
    private String type;
    private String triggerType;
    private boolean isConfirm;
    private boolean showIcon;

    public LocaleString getContent() {
        return content;
    }

    public void setContent(LocaleString content) {
        this.content = content;
    }

    public LocaleString getTitle() {
        return title;
    }

    public void setTitle(LocaleString title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public void setIsConfirm(boolean isConfirm) {
        this.isConfirm = isConfirm;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    @Override
    public String toString() {
        return content + " (" + type + ", " + triggerType + (isConfirm ? ", confirm" : "") + (showIcon ? ", icon" : "") + ")";
    }
}
