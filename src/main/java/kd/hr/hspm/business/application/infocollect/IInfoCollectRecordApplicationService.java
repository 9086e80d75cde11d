/*
 * Queries of information-collection records (hspm_infocollectrecord): one record for each person a
 * collection task collects from, with its collect status (CollectStatusEnum codes).
 */
package kd.hr.hspm.business.application.infocollect;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public interface IInfoCollectRecordApplicationService {

    static IInfoCollectRecordApplicationService getInstance() {
        return InfoCollectRecordApplicationServiceImpl.INSTANCE;
    }

    /**
     * The records that pass all the filters.
     *
     * @param selectFields the fields to load
     * @param filters      the filters
     */
    DynamicObject[] queryInfoCollectRecords(String selectFields, QFilter[] filters);

    /**
     * The records of the given employees, collection tasks and collect statuses; a null list does not narrow.
     *
     * @param selectFields   the fields to load
     * @param employeeIds    the employees, or null for all
     * @param infoCollectIds the collection tasks, or null for all
     * @param collectStatus  the collect status codes, or null for all
     */
    DynamicObject[] queryInfoCollectRecords(String selectFields, List<Long> employeeIds, List<Long> infoCollectIds,
            List<String> collectStatus);

    /**
     * The records with these ids.
     *
     * @param selectFields the fields to load
     * @param ids          the record ids
     */
    DynamicObject[] queryInfoCollectRecordsByIds(String selectFields, List<Long> ids);
}
