// Replacement for the hrpi module's IChgRecordDomainService: change records (hrpi_chgrecord) read from the store.
package kd.hrmp.hrpi.business.domain.chgrecord.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public interface IChgRecordDomainService {

    static IChgRecordDomainService getInstance() {
        return new IChgRecordDomainService() {
        };
    }

    /** The change record with this id, or null. */
    default DynamicObject load(Object id) {
        return new HRBaseServiceHelper("hrpi_chgrecord").queryOne(id);
    }
}
