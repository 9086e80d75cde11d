// Replacement for the hrpi module's IChgRecordEntryDomainService: the entries of change records (hrpi_chgrecordentry) read from the store.
package kd.hrmp.hrpi.business.domain.chgrecord.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public interface IChgRecordEntryDomainService {

    static IChgRecordEntryDomainService getInstance() {
        return new IChgRecordEntryDomainService() {
        };
    }

    /** The entry with this id, or null; the store's rows come whole, whatever the fields named. */
    default DynamicObject queryOne(String selectFields, Object entryId) {
        return new HRBaseServiceHelper("hrpi_chgrecordentry").queryOne(entryId);
    }

    /** The entry with this id, or null; the store's rows come whole, whatever the fields named. */
    default DynamicObject loadOne(String selectFields, Object entryId) {
        return new HRBaseServiceHelper("hrpi_chgrecordentry").queryOne(entryId);
    }
}
