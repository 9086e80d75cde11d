// Replacement for the expt module's HRExportPlugin: a hook of an export; told when the rows to export have been queried.
package kd.hr.expt.common.plugin;

public interface HRExportPlugin {

    default void afterQueryData(AfterQueryDataEventArgs args) {
    }
}
