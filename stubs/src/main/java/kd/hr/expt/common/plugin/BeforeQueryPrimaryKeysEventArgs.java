// Replacement for the expt module's BeforeQueryPrimaryKeysEventArgs: the exported entity and the parameters of the confirm step; hooks set the filters that pick the rows to export.
package kd.hr.expt.common.plugin;

import kd.bos.orm.query.QFilter;

public class BeforeQueryPrimaryKeysEventArgs {

    private final String entityId;
    private final String extParams;
    private QFilter[] qFilters;

    public BeforeQueryPrimaryKeysEventArgs(String entityId, String extParams, QFilter[] qFilters) {
        this.entityId = entityId;
        this.extParams = extParams;
        this.qFilters = qFilters;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getExtParams() {
        return extParams;
    }

    public QFilter[] getqFilters() {
        return qFilters;
    }

    public void setqFilters(QFilter[] qFilters) {
        this.qFilters = qFilters;
    }
}
