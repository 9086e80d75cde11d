// Stand-in for the host platform's IFormView: the view a plug-in works on.
package kd.bos.form;

import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {

    FormShowParameter getFormShowParameter();

    String getPageId();

    String getEntityId();

    IDataModel getModel();

    IPageCache getPageCache();

    IFormView getParentView();

    IFormView getView(String pageId);

    IFormView getViewNoPlugin(String pageId);

    <T extends Control> T getControl(String key);

    void showForm(FormShowParameter parameter);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void setStatus(OperationStatus status);

    OperationStatus getStatus();

    void showMessage(String message);

    void showErrorNotification(String message);

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void updateView();

    void updateView(String key);

    OperationResult invokeOperation(String operateKey);

    OperationResult invokeOperation(String operateKey, OperateOption option);

    void returnDataToParent(Object returnData);

    void close();

    void sendFormAction(IFormView view);

    void createControlIndex(List<Control> items);

    void updateControlMetadata(String key, Map<String, Object> control);

    IFormView getParentViewNoPlugin();

    void showLoading(kd.bos.dataentity.entity.LocaleString text);

    void hideLoading();

    void updateView(String key, int row);

    <T> T getService(Class<T> type);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener,
                     Map<Integer, String> buttonNames);

    void showMessage(String message, String detail, MessageTypes type);

    void cacheFormShowParameter();

    void showConfirm(String message, MessageBoxOptions options, ConfirmTypes confirmType, ConfirmCallBackListener listener);

    void openUrl(String url);

    void download(String url);

    void showConfirm(String message, String detail, MessageBoxOptions options);

    void showConfirm(String message, String detail, String title, MessageBoxOptions options, ConfirmTypes types,
            ConfirmCallBackListener listener, java.util.Map<Integer, String> buttonNames, String userObject);

    void showErrMessage(String message, String detail);
}
