/*
 * Urge-only notice page. Before binding it fills the title and content from the
 * "hspm_infocollect_urge" message template. On confirm it returns success, noticecontent and title
 * to the parent page. The list plugin's closedCallBack reads title and noticecontent from that map
 * and sends the urge, so this page itself sends nothing.
 */
package kd.hr.hspm.formplugin.web.infocollect;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hspm.business.infrastructure.client.workflow.InfoCollectMessageServiceHelper;

/**
 * @Description 信息采集任务通知表单插件（仅催办）<br />
 */
public final class InfoCollectTaskNoticeUrgeFormPlugin extends InfoCollectTaskNoticeBaseFormPlugin {

    private static final String OPERATION_KEY_CONFIRM = "confirm";

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        //设置默认值
        this.setNoticeContentDefault();
    }

    /**
     * 设置默认值
     */
    private void setNoticeContentDefault() {
        Map<String, Object> contentMap = InfoCollectMessageServiceHelper.getMessageTemplateLocale("hspm_infocollect_urge");
        // When the template lookup returns null or an empty map, both fields stay blank for the
        // user to fill in.
        if (contentMap == null || contentMap.size() < 1) {
            return;
        }
        this.getModel().setValue("noticecontent", contentMap.get("content"));
        this.getModel().setValue("title", contentMap.get("title"));
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // The method stops only when a result exists and failed. A null result still goes on to
        // the confirm check below.
        if (operationResult != null && !operationResult.isSuccess()) {
            return;
        }

        if (OPERATION_KEY_CONFIRM.equals(afterDoOperationEventArgs.getOperateKey())) {
            //向父页面传回主题与内容等，继续催办
            Map<String, Object> returnData = new HashMap<>();
            returnData.put("success", true);
            returnData.put("noticecontent", this.getModel().getValue("noticecontent"));
            returnData.put("title", this.getModel().getValue("title"));
            // The parent reads "title" and "noticecontent" as ILocaleString, so these model values
            // must be locale strings.
            this.getView().returnDataToParent(returnData);

        }
    }
}
