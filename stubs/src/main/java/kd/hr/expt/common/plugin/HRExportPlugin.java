// Replacement for the expt module's HRExportPlugin: the hooks an export calls, in order: beforeShowConfirmMessage, beforeQueryPrimaryKeys, afterQueryData.
package kd.hr.expt.common.plugin;

public interface HRExportPlugin {

    default void beforeShowConfirmMessage(BeforeShowConfirmMessageEventArgs args) {
    }

    default void beforeQueryPrimaryKeys(BeforeQueryPrimaryKeysEventArgs args) {
    }

    default void afterQueryData(AfterQueryDataEventArgs args) {
    }
}
