/*
 * Fills the task-count and person-count labels before data binding, from the "taskcount" and
 * "waitpersoncount" custom parameters. Callers must pass both as strings. Subclasses call
 * super.beforeBindData, so the labels are set before their own defaults.
 */
package kd.hr.hspm.formplugin.web.infocollect;

import java.util.EventObject;

import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * @Description  信息采集消息通知表单基础插件<br />
 */
public class InfoCollectTaskNoticeBaseFormPlugin extends AbstractFormPlugin {

    private static final String TASK_COUNT_LAB = "taskcountlab";
    private static final String PERSON_COUNT_LAB = "personcountlab";

    @Override
    public void  beforeBindData(EventObject e) {
        super.beforeBindData(e);
        //设置标签文本
        this.setLabelText();
    }

    /**
     * 设置标签文本内容，参数有：信息采集任务数量，待处理人员数量
     */
    private void setLabelText() {
        Label taskCountLab = this.getControl(TASK_COUNT_LAB);
        // The cast to String means a non-string parameter would raise a ClassCastException here.
        taskCountLab.setText((String) this.getView().getFormShowParameter().getCustomParam("taskcount"));

        Label personCountLab = this.getControl(PERSON_COUNT_LAB);
        personCountLab.setText((String) this.getView().getFormShowParameter().getCustomParam("waitpersoncount"));
    }
}
