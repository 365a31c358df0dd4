/*
 * Builds the org tree form of a report: detail rows get their org's long number, each org whose
 * subtree holds details gets a summary row, and summary rows' statistic fields become sums over
 * their subtree. getBizDsWithOrgTree comes first; getSumDataSet needs its sumlevel and longnumber
 * columns, and getBizBaseMap gives default expressions for summary columns. Tree membership is a
 * long-number prefix test on '!'-joined levels.
 */
package kd.tmc.bei.report.helper;

import java.math.BigDecimal;
import java.util.*;

import kd.bos.algo.*;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.report.data.AbstractTmcListDataPlugin;

public class BankDailyBalanceTreeQueryHelper {

    // 汇总行各字段的取值表达式
    public static Map<String, String> getBizBaseMap(DataSet bizDs, List<String> stat, Map<String, String> vTreeBaseMap) {
        Map<String, String> bizBaseMap = new LinkedHashMap<>();
        for (String field : bizDs.getRowMeta().getFieldNames()) {
            // A stat field without an expression starts at 0, any other field at null: e.g. a stat
            // field reportamount gives "0" and bankaccountnumber gives "null".
            bizBaseMap.put(field, vTreeBaseMap.getOrDefault(field, stat.contains(field) ? "0" : "null"));
        }
        return bizBaseMap;
    }

    // 明细行带上长编码，并为有明细的组织加汇总行
    public static DataSet getBizDsWithOrgTree(DataSet bizDs, String treeKey, String bizKey, List<String> stat,
            Map<String, String> vTreeBaseMap, Map<String, String> vbizBaseMap, List<Long> orgIdList) {
        DataSet treeDs = QueryServiceHelper.queryDataSet("BankDailyBalanceTreeQueryHelper", "bos_org_structure",
                "org " + treeKey + ",org.name orgname,longnumber", new QFilter[]{new QFilter("org", "in", orgIdList)}, null);
        String[] fields = bizDs.getRowMeta().getFieldNames();
        String[] detailFields = Arrays.copyOf(fields, fields.length + 1);
        detailFields[fields.length] = "longnumber";
        // The clone leaves the last entry as the bare longnumber, while the loop aliases each biz
        // field, so summary and detail rows line up column by column for the union.
        String[] sumExprs = detailFields.clone();
        for (int i = 0; i < fields.length; i++) {
            // A sumlevel without an expression becomes 1, which isDetail later reads as a summary
            // row.
            sumExprs[i] = vbizBaseMap.getOrDefault(fields[i], "sumlevel".equals(fields[i]) ? "1" : "null") + " " + fields[i];
        }
        // Joins against a copy so treeDs can still be read in the loop below; a detail whose org
        // is not in orgIdList gets a null longnumber.
        DataSet detailDs = bizDs.leftJoin(treeDs.copy()).on(bizKey, treeKey).select(detailFields).finish();
        Set<String> detailNumbers = new HashSet<>();
        detailDs.copy().forEach(row -> detailNumbers.add((String) row.get("longnumber")));
        DataSetBuilder builder = Algo.create("BankDailyBalanceTreeQueryHelper").createDataSetBuilder(treeDs.getRowMeta());
        for (Row row : treeDs) {
            // An org gets a summary row only when some detail lies at or below it, e.g. Group (01)
            // through East's 01!01.
            if (detailNumbers.stream().anyMatch(number -> isAtOrBelow(number, (String) row.get("longnumber")))) {
                builder.append(new Object[]{row.get(0), row.get(1), row.get(2)});
            }
        }
        // Summary rows come before the details in the result.
        return builder.build().select(sumExprs).union(detailDs);
    }

    // 汇总行的统计字段为其下明细之和
    public static DataSet getSumDataSet(DataSet ds, List<String> stat, boolean isSnap, AbstractTmcListDataPlugin plugin) {
        String[] fields = ds.getRowMeta().getFieldNames();
        List<Row> rows = new ArrayList<>();
        // Rows are held in a list because each summary row scans all rows, so the work grows with
        // the square of the row count.
        ds.forEach(rows::add);
        DataSetBuilder builder = Algo.create("BankDailyBalanceTreeQueryHelper").createDataSetBuilder(ds.getRowMeta());
        for (Row sumRow : rows) {
            Object[] values = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) {
                String field = fields[i];
                // A summary stat field adds the non-null detail values in its subtree starting
                // from zero, so Group gets 1500 + 710.0 = 2210.0 and a summary whose details are
                // all null gets 0.
                values[i] = isDetail(sumRow) || !stat.contains(field) ? sumRow.get(i) : rows.stream().filter(row -> isDetail(row) && row.get(field) != null
                        && isAtOrBelow((String) row.get("longnumber"), (String) sumRow.get("longnumber"))).map(row -> (BigDecimal) row.get(field)).reduce(BigDecimal.ZERO, BigDecimal::add);
            }
            builder.append(values);
        }
        return builder.build();
    }

    private static boolean isDetail(Row row) {
        // A null sumlevel throws NullPointerException.
        return ((Number) row.get("sumlevel")).intValue() == 0;
    }

    static boolean isAtOrBelow(String longNumber, String parentNumber) {
        // The '!' keeps siblings apart: 01!10 is not under 01!1, while 01!02 is under 01.
        return longNumber.equals(parentNumber) || longNumber.startsWith(parentNumber + "!");
    }
}
