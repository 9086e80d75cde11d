/*
 * Reads information-collection records (hspm_infocollectrecord) through the HR base service.
 */
package kd.hr.hspm.business.application.infocollect;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Holds no per-call state; every query goes to hspm_infocollectrecord through one shared helper.
 */
public class InfoCollectRecordApplicationServiceImpl implements IInfoCollectRecordApplicationService {

    /**
     * The single instance that the interface's getInstance returns.
     */
    static final InfoCollectRecordApplicationServiceImpl INSTANCE = new InfoCollectRecordApplicationServiceImpl();

    /**
     * Created once when the class loads and shared by all calls.
     */
    private static final HRBaseServiceHelper RECORD_HELPER = new HRBaseServiceHelper("hspm_infocollectrecord");

    @Override
    public DynamicObject[] queryInfoCollectRecords(String selectFields, QFilter[] filters) {
        // The filters go to the helper unchanged.
        return RECORD_HELPER.query(selectFields, filters);
    }

    @Override
    public DynamicObject[] queryInfoCollectRecords(String selectFields, List<Long> employeeIds, List<Long> infoCollectIds,
            List<String> collectStatus) {
        // Each non-null list adds one "in" filter. For example, employeeIds [1, 2] with the other
        // two lists null gives only "employee in (1, 2)". An empty list still adds a filter. All
        // three null gives an empty array, so the query is not narrowed.
        List<QFilter> filters = new ArrayList<>();
        if (employeeIds != null) {
            filters.add(new QFilter("employee", "in", employeeIds));
        }
        if (infoCollectIds != null) {
            filters.add(new QFilter("infocollect", "in", infoCollectIds));
        }
        if (collectStatus != null) {
            filters.add(new QFilter("collectstatus", "in", collectStatus));
        }
        return RECORD_HELPER.query(selectFields, filters.toArray(new QFilter[0]));
    }

    @Override
    public DynamicObject[] queryInfoCollectRecordsByIds(String selectFields, List<Long> ids) {
        // The ids go straight into a single "id in" filter.
        return RECORD_HELPER.query(selectFields, new QFilter[]{new QFilter("id", "in", ids)});
    }
}
