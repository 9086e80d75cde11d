/*
 * Handles the preview and download operations of an attachment list: after either operation runs,
 * it loads the attachment-management record behind the selected row and picks its stored file
 * path. The path is resolved to a real path, and a one-time attachment URL is built through
 * getPreviewUrl. That URL is then opened as a preview or sent as a download, and the action is
 * recorded as an attachment operation log. Preview is refused when the file suffix is not in
 * SUPPORTED_FILE_SUFFIX.
 */
package kd.hr.hspm.formplugin.web.attachment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.attachment.util.AttachmentOpLogUtil;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.fileservice.extension.FileServiceExt;
import kd.bos.fileservice.extension.FileServiceExtFactory;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.BillList;
import kd.bos.mservice.attachment.AttachmentInfo;
import kd.bos.mservice.attachment.AttachmentOpType;
import kd.bos.mservice.attachment.AttachmentType;
import kd.bos.mservice.attachment.DisposableUrlParam;
import kd.bos.mservice.attachment.FieldType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.hspm.business.util.attachment.AttachmentRecordUtils;

/**
 * @Description: 附件面板预览和下载
 */
public final class AttachmentViewPreviewAndDownListPlugin extends HRDataBaseList {

    /**
     * Compared case-sensitively with the text after the last dot of the resolved path, so
     * "scan.PDF" yields "PDF" and is refused for preview.
     */
    public static final String[] SUPPORTED_FILE_SUFFIX = {"png", "jpg", "jpeg", "pdf"};
    /**
     * Image file service extension, used only to turn the stored path into the real storage path
     * before a URL is generated.
     */
    private static final FileServiceExt FILE_SERVICE_EXT = FileServiceExtFactory.getImageFileServiceExt();
    public static final String PREVIEW = "preview";
    public static final String DOWN_FILE = "downfile";

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        // Both operations are handled after the platform has run them; any other operate key falls
        // through both branches and does nothing beyond the lookups.
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        String url = "";
        BillList billList = this.getControl("billlistap");
        //获取当前行选中
        ListSelectedRow selectedRow = billList.getCurrentSelectedRowInfo();
        // Without a current row, neither preview nor download happens and nothing is logged.
        if (selectedRow == null) {
            return;
        }
        Object primaryKeyValue = selectedRow.getPrimaryKeyValue();

        // 通过附件表的附件管理id查询出附件的所有字段
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_attachmentmanage");
        // The list's primary key is parsed as a long; a non-numeric key would throw
        // NumberFormatException here.
        long id = Long.parseLong(primaryKeyValue.toString());
        DynamicObject attachManageDy = helper.loadOne("id,attachmenturl,attachment,attachmentfield",
                new QFilter[]{new QFilter("id", "=", id)});
        // A row whose record no longer exists is silently ignored.
        if (attachManageDy == null) {
            return;
        }
        // 获取视图
        IFormView view = this.getView();
        //通过控件获取附件
        String attPanelUrl = attachManageDy.getString("attachment.ffileid");
        String attFieldUrl = attachManageDy.getString("attachmentfield.url");

        // Source priority is the attachment field URL, then the attachment panel file id, then the
        // plain attachmenturl text; the first non-empty one wins.
        if (StringUtils.isNotEmpty(attFieldUrl)) {
            url = attFieldUrl;
        } else if (StringUtils.isNotEmpty(attPanelUrl)) {
            url = attPanelUrl;
        } else {
            url = attachManageDy.getString("attachmenturl");
        }
        url = FILE_SERVICE_EXT.getRealPath(url);
        List<AttachmentInfo> resultList = new ArrayList<>(10);
        // 附件预览
        if (PREVIEW.equals(operateKey)) {
            // With "/a/b/report.pdf" the suffix is "pdf"; a path without any dot gives lastIndexOf
            // -1, so the whole path becomes the suffix and is refused.
            String fileNameSuffix = url.substring(url.lastIndexOf(".") + 1);
            if (!Arrays.asList(SUPPORTED_FILE_SUFFIX).contains(fileNameSuffix)) {
                view.showTipNotification(ResManager.loadKDString("该附件格式不支持预览", "AttachmentViewPreviewAndDownListPlugin_0", "hr-hspm-formplugin",
                        new Object[0]));

                return;
            }
            // The record id and the entity and permission codes are bound into the URL, with
            // isPreview true so the link points at the preview endpoint.
            String attachmentPreviewUrl = getPreviewUrl(url, "hspm_attachmentmanage", "QXX0024", id, true);
            view.openUrl(attachmentPreviewUrl);
            // 记录附件日志
            resultList.add(AttachmentOpLogUtil.packageAttachmentInfo(view.getParentView(),
                    "", FieldType.Button, AttachmentType.attachmenturl, attachmentPreviewUrl));
            // The log entry carries the generated URL, not the stored path, and is written only
            // after the view has been told to open it.
            AttachmentRecordUtils.doFileOperationRecord(resultList, AttachmentOpType.PreView);
        }

        // 附件下载
        if (DOWN_FILE.equals(operateKey)) {
            // Same URL builder with isPreview false, so the download.do endpoint is kept.
            String attachmentFullUrl = getPreviewUrl(url, "hspm_attachmentmanage", "QXX0024", id, false);
            view.download(attachmentFullUrl);
            // 记录附件日志
            resultList.add(AttachmentOpLogUtil.packageAttachmentInfo(view.getParentView(),
                    "", FieldType.Button, AttachmentType.attachmenturl, attachmentFullUrl));
            AttachmentRecordUtils.doFileOperationRecord(resultList, AttachmentOpType.Download);
        }
    }


    /**
     * 获取url
     *
     * @param url          url
     * @param entityId     实体编码
     * @param permId       权限编码
     * @param pkId         查询key
     * @param isPreview    是否生成预览地址
     */
    public static String getPreviewUrl(String url,
                                       String entityId, String permId, Long pkId, boolean isPreview) {
        // The parameter ties the file path to an entity, record id and permission item, so the
        // generated URL is bound to that record.
        DisposableUrlParam param = new DisposableUrlParam();
        param.setEntityNum(entityId);
        param.setPath(url);
        param.setPermItem(permId);
        param.setPkId(pkId);
        String attachUrl = AttachmentServiceHelper.genCustomAttachUrl(param);

        // String.replace swaps every occurrence of "download.do", turning the generated download
        // link into a preview link.
        if (isPreview) {
            attachUrl = attachUrl.replace("download.do", "preview.do");
        }
        return attachUrl;
    }
}
