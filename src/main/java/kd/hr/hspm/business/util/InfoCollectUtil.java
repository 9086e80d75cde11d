/*
 * Pages and messages of information collection: the collection task page for chosen assignments,
 * the task and record lists, the notice and urge dialogs with their task and person counts, the
 * result of sending notices, and the urge messages to the employees of the records given.
 */
package kd.hr.hspm.business.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.hr.hspm.business.infrastructure.client.workflow.InfoCollectMessageServiceHelper;

public final class InfoCollectUtil {

    private InfoCollectUtil() {
    }

    /**
     * Opens a new collection task (hspm_infocollect) whose targets are the assignments given.
     *
     * @param plugin        the plug-in that opens it
     * @param assignmentIds the assignment ids, handed on as the assignmentIds parameter
     */
    public static void showInfoCollectPage(AbstractFormPlugin plugin, List<?> assignmentIds) {
        List<Long> ids = new ArrayList<>();
        assignmentIds.forEach(id -> ids.add(Long.valueOf(id.toString())));
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId("hspm_infocollect");
        parameter.setStatus(OperationStatus.ADDNEW);
        parameter.setCustomParam("assignmentIds", ids);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        plugin.getView().showForm(parameter);
    }

    /** Opens the list of collection tasks. */
    public static void showInfoCollectListPage(AbstractFormPlugin plugin) {
        plugin.getView().showForm(listParameter("hspm_infocollectlist", "hspm_infocollect"));
    }

    /**
     * Opens the list of collection records.
     *
     * @param plugin      the plug-in that opens it
     * @param customParam parameters that narrow the list (infocollect_id, todosum), or null
     */
    public static void showInfoCollectRecordListPage(AbstractFormPlugin plugin, Map<String, Object> customParam) {
        ListShowParameter parameter = listParameter("hspm_infocollectrecordlist", "hspm_infocollectrecord");
        if (customParam != null) {
            customParam.forEach(parameter::setCustomParam);
        }
        plugin.getView().showForm(parameter);
    }

    /**
     * Opens the notice dialog (hspm_tasknotice) for the tasks; its close comes back to the plug-in under the
     * action id hspm_tasknotice.
     *
     * @param plugin          the plug-in that opens it
     * @param infoCollectIds  the collection tasks
     * @param waitPersonCount the people waiting for the notice
     */
    public static void showNoticePage(AbstractFormPlugin plugin, List<Long> infoCollectIds, int waitPersonCount) {
        FormShowParameter parameter = dialogParameter(plugin, "hspm_tasknotice", infoCollectIds.size(), waitPersonCount);
        parameter.setCustomParam("infocollectids", infoCollectIds);
        plugin.getView().showForm(parameter);
    }

    /**
     * Opens the urge dialog (hspm_tasknoticeurge); its close comes back to the plug-in under the action id
     * hspm_tasknoticeurge.
     *
     * @param plugin          the plug-in that opens it
     * @param taskCount       the collection tasks urged
     * @param urgePersonCount the people urged
     */
    public static void showNoticeUrgePage(AbstractFormPlugin plugin, int taskCount, int urgePersonCount) {
        plugin.getView().showForm(dialogParameter(plugin, "hspm_tasknoticeurge", taskCount, urgePersonCount));
    }

    /**
     * Shows the result of sending notices that the notice dialog returned: the success and fail counts and
     * the errors.
     *
     * @param plugin     the plug-in to show it on
     * @param returnData success_count, fail_count and error_msg (a list of texts)
     */
    public static void showSendNoticeValidateMsg(AbstractFormPlugin plugin, Map<String, Object> returnData) {
        Object errors = returnData.get("error_msg");
        List<?> errorMsgs = errors instanceof List ? (List<?>) errors : Collections.emptyList();
        StringBuilder message = new StringBuilder(ResManager.loadKDString("发送通知成功{0}人，失败{1}人。",
                "InfoCollectUtil_0", "hr-hspm-business", returnData.get("success_count"), returnData.get("fail_count")));
        errorMsgs.forEach(errorMsg -> message.append('\n').append(errorMsg));
        plugin.getView().showMessage(message.toString());
    }

    /**
     * Sends the urge message to the employee of each record.
     *
     * @param infoCollectRecords the records, with their employee
     * @param title              the message title
     * @param content            the message content
     */
    public static void urge(DynamicObject[] infoCollectRecords, ILocaleString title, ILocaleString content) {
        for (DynamicObject record : infoCollectRecords) {
            InfoCollectMessageServiceHelper.sendMessage("hspm_infocollectrecord", record.getLong("id"),
                    Collections.singletonList(record.getLong("employee.id")), title, content);
        }
    }

    private static ListShowParameter listParameter(String formId, String billFormId) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(formId);
        parameter.setBillFormId(billFormId);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        return parameter;
    }

    private static FormShowParameter dialogParameter(AbstractFormPlugin plugin, String formId, int taskCount, int personCount) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("taskcount", String.valueOf(taskCount));
        parameter.setCustomParam("waitpersoncount", String.valueOf(personCount));
        parameter.setCloseCallBack(new CloseCallBack(plugin, formId));
        return parameter;
    }
}
