// Replacement for the impt module's HRImportPlugin: the hooks an import calls; beforeCallOperation before it saves the rows.
package kd.hr.impt.common.plugin;

public interface HRImportPlugin {

    default void beforeCallOperation(BeforeCallOperationEventArgs args) {
    }
}
