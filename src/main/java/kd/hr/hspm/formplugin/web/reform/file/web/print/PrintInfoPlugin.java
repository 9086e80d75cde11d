/*
 * Reorders or adjusts the rows of a print data source once they have loaded, choosing what to do
 * from the data source name. Names in START_END_SORTED_NUMBERS are sorted by start and end date, and hrpi_pereduexp
 * is sorted by admission and graduation date. For hrpi_empentrel, the enddate field and "-" are
 * passed to PrintUtils.replaceDate. The four names in SORT_MAP are sorted by a single configured
 * field. Every sort goes through PrintUtils.getSortList, and its result replaces the event's row
 * sets, so later print steps see the new order.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.print;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.plugin.AbstractPrintPlugin;
import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.formplugin.common.PrintUtils;

/**
 * 打印插件
 *
 */
public final class PrintInfoPlugin extends AbstractPrintPlugin {

    private static final Log LOGGER = LogFactory.getLog(PrintInfoPlugin.class);
    /**
     * Element 1 ("enddate") is also the field handed to replaceDate for hrpi_empentrel.
     */
    private final String[] PROP_NAME = new String[] {"startdate", "enddate"};
    private final String[] PEREDUEXP_PROP = new String[] {"admissiondate", "gradutiondate"};
    private static final Set<String> START_END_SORTED_NUMBERS = ImmutableSet.of(
        "hrpi_empjobrel", "hrpi_empposorgrel", "hrpi_preworkexp", "hrpi_empproexp");
    /**
     * Maps a data source name to the one field its rows are sorted by, for example
     * hrpi_perrprecord to rewarddate.
     */
    private static final Map<String, String> SORT_MAP = ImmutableMap.<String, String>builder()
         .put("hrpi_perrprecord","rewarddate")
         .put("hrpi_perprotitle","awardtime")
         .put("hrpi_perpractqual","registratedate")
         .put("hrpi_perocpqual","registratedate").build();

    @Override
    public void afterLoadData(AfterLoadDataEvent evt) {
        super.afterLoadData(evt);

        List<DataRowSet> dataRowSets = evt.getDataRowSets();
        String dyName = evt.getDataSource().getDsName();
        LOGGER.info("PrintInfoPlugin_dyName:{}",dyName);

        // Requiring a non-empty row list means getSortList is never called with nothing to sort
        // for these names.
        if (START_END_SORTED_NUMBERS.contains(dyName) && !CollectionUtils.isEmpty(dataRowSets)) {
            sortData(evt, dataRowSets, dyName, PROP_NAME);
        }

        // 学历教育经历打印处理
        if (HRStringUtils.equals("hrpi_pereduexp", dyName)) {
            sortData(evt, dataRowSets, dyName, PEREDUEXP_PROP);
        }

        // 替换结束日期
        if (HRStringUtils.equals("hrpi_empentrel", dyName)) {
            PrintUtils.replaceDate(dataRowSets, PROP_NAME[1], "-");
        }

        // 按配置字段排序
        if (SORT_MAP.containsKey(dyName) && !CollectionUtils.isEmpty(dataRowSets)) {
            List<DataRowSet> newDataRowSets = PrintUtils.getSortList(dataRowSets, SORT_MAP.get(dyName), dyName);
            evt.setDataRowSets(newDataRowSets);
        }

    }

    /**
     * 排序
     */
    private void sortData(AfterLoadDataEvent evt, List<DataRowSet> dataRowSets, String dyName, String[] props) {
        List<DataRowSet> newDataRowSets = PrintUtils.getSortList(dataRowSets, props, dyName);
        evt.setDataRowSets(newDataRowSets);
    }
}
