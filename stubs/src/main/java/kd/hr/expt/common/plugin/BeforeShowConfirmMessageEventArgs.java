// Replacement for the expt module's BeforeShowConfirmMessageEventArgs: an export about to ask for confirmation, from the page it was started on; hooks set the tip, the entity queried for primary keys and the parameters handed to the later hooks.
package kd.hr.expt.common.plugin;

public class BeforeShowConfirmMessageEventArgs {

    private final String pageId;
    private String queryEntityId;
    private String extParams;
    private String tips;

    public BeforeShowConfirmMessageEventArgs(String pageId, String queryEntityId, String tips) {
        this.pageId = pageId;
        this.queryEntityId = queryEntityId;
        this.tips = tips;
    }

    public String getPageId() {
        return pageId;
    }

    public String getQueryEntityId() {
        return queryEntityId;
    }

    public void setQueryEntityId(String queryEntityId) {
        this.queryEntityId = queryEntityId;
    }

    public String getExtParams() {
        return extParams;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
