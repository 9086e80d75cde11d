/*
 * Turns the mobile file form into a preview when it is opened with ispreview true. It clears the
 * assignment and employee fields, zeroes the person and assignment page cache entries, loads the
 * info-group configuration of the given file view and, if that has main entries, shows the
 * matching tab pages and stores the view id and configuration in the model, show parameter and
 * page cache.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.hr.hspm.business.internal.approval.FileViewSupport;
import kd.sdk.hr.hspm.business.internal.approval.ManFileFormMobSupport;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;

public class MainFileMobilePreviewEditPlugin extends AbstractMobFormPlugin {

    private static final Log LOG = LogFactory.getLog(MainFileMobilePreviewEditPlugin.class);

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        Boolean isPreview = (Boolean) getView().getFormShowParameter().getCustomParam("ispreview");
        // A missing ispreview parameter is null, which fails this test and leaves the form in
        // normal mode.
        if (!Boolean.TRUE.equals(isPreview)) {
            return;
        }
        getModel().setValue("assignment", null);
        getModel().setValue("employee", null);
        Long fileViewId = (Long) getView().getFormShowParameter().getCustomParam("fileview");
        // 预览时没有实际人员，人员ID和任职ID的页面缓存置为0
        getView().getPageCache().put("personId", String.valueOf(0));
        getView().getPageCache().put("assignment", String.valueOf(0));
        Map<String, Object> infoGroupConfig = FileViewSupport.getInfoGroupConfig(fileViewId, "1");
        List<Map<String, Object>> mainEntryList = (List<Map<String, Object>>) infoGroupConfig.get("mainentry");
        LOG.info("fileViewId:{}, mainEntryList:{}", fileViewId, mainEntryList);
        // Without main entries the form keeps the cleared fields but gets none of the file view
        // settings.
        if (mainEntryList == null || mainEntryList.isEmpty()) {
            return;
        }

        //动态加载信息组页签的子项配置
        ManFileFormMobSupport.setTabPageVisibleByMulView(getView(), mainEntryList);
        getModel().setValue("fileview", fileViewId);
        getView().getFormShowParameter().setCustomParam("fileview", fileViewId);
        getPageCache().put("fileview", String.valueOf(fileViewId));
        PageCacheUtils.loadFileViewCache(infoGroupConfig, getView());
        // The whole configuration is cached as JSON under cnfjson after loadFileViewCache has read
        // the map.
        getPageCache().put("cnfjson", SerializationUtils.toJsonString(infoGroupConfig));
    }
}
