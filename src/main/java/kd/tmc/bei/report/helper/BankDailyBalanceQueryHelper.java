/*
 * Supplies the bank daily balance report with its org scope and its rows. getQueryOrgIds turns the
 * chosen view and orgs into org ids by long-number prefix; query expects those ids under the key
 * orgIdList, keeps each account's latest balance on or before the date and converts it to the
 * statistics currency at the latest effective rate.
 */
package kd.tmc.bei.report.helper;

import java.math.BigDecimal;
import java.util.*;

import kd.bos.algo.*;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

public class BankDailyBalanceQueryHelper {

    /**
     * Balance fields in the order that fills the four original and the four converted result
     * columns.
     */
    private static final String[] AMOUNTS = {"amount", "valibalance", "freezebalance", "lstbalance"};

    // 视图下所选组织及其下级，未选时为全部组织
    public static List<Long> getQueryOrgIds(ReportQueryParam reportQueryParam, String orgKey, String orgViewKey) {
        // A null view throws NullPointerException at getPkValue below.
        DynamicObject orgView = (DynamicObject) reportQueryParam.getFilter().getValue(orgViewKey);
        DynamicObjectCollection orgs = (DynamicObjectCollection) reportQueryParam.getFilter().getValue(orgKey);
        // Org id to long number for every org in the view, kept in query order so the returned ids
        // follow that order.
        Map<Object, String> longNumbers = new LinkedHashMap<>();
        for (Row row : QueryServiceHelper.queryDataSet("BankDailyBalanceQueryHelper", "bos_org_structure", "org,longnumber",
                new QFilter[]{new QFilter("view", "=", orgView.getPkValue())}, null)) {
            longNumbers.put(row.get("org"), (String) row.get("longnumber"));
        }
        List<Long> orgIds = new ArrayList<>();
        longNumbers.forEach((org, longNumber) -> {
            // A chosen org outside the view maps to a null number and is skipped, so choosing only
            // such orgs yields an empty list; choosing West (01!02) yields West alone, choosing
            // Group (01) all three.
            if (EmptyUtil.isEmpty(orgs) || orgs.stream().map(chosen -> longNumbers.get(chosen.getPkValue()))
                    .anyMatch(number -> number != null && BankDailyBalanceTreeQueryHelper.isAtOrBelow(longNumber, number))) {
                // The cast requires org ids to come back as Long.
                orgIds.add((Long) org);
            }
        });
        return orgIds;
    }

    // 各账户截至查询日的最新余额及按最新汇率折算的金额
    public static DataSet query(Map<String, Object> paramMap, boolean isSnap) {
        Date bizDate = (Date) paramMap.get("filter_bizdate");
        DynamicObject currency = (DynamicObject) paramMap.get("filter_statcurrency");
        Object statCurrency = currency == null ? null : currency.getPkValue();
        // orgIdList is read from paramMap, not from the report filter, so the caller must put it
        // there first.
        QFilter balanceFilter = new QFilter("company", "in", paramMap.get("orgIdList"));
        QFilter rateFilter = new QFilter("cur", "=", statCurrency);
        if (bizDate != null) {
            balanceFilter.and("bizdate", "<=", bizDate);
            rateFilter.and("effectdate", "<=", bizDate);
        }
        Map<Object, BigDecimal> rates = new HashMap<>();
        // Rates arrive newest first, so putIfAbsent keeps the latest rate per source currency: on
        // 2026-01-31 USD keeps 7.1, with no date it keeps 7.2.
        for (Row row : QueryServiceHelper.queryDataSet("BankDailyBalanceQueryHelper", "bd_exrate_tree", "orgcur,excval,effectdate",
                new QFilter[]{rateFilter}, "effectdate desc")) {
            rates.putIfAbsent(row.get("orgcur"), (BigDecimal) row.get("excval"));
        }
        // Amounts already in the statistics currency convert at one, replacing any stored rate for
        // it; a null currency puts the one under a null key.
        rates.put(statCurrency, BigDecimal.ONE);
        String[] names = {"company", "companyname", "bankaccountnumber", "currency", "searchdate", "originalamount", "originalvalibalance",
                "originalfreezebalance", "originallstbalance", "reportamount", "reportvalibalance", "reportfreezebalance", "reportlstbalance"};
        DataType[] types = new DataType[names.length];
        for (int i = 0; i < names.length; i++) {
            // Columns 0 and 3 hold ids as Long, 1, 2 and 4 hold text, and 5 to 12 hold the
            // original and then the converted amounts.
            types[i] = i == 0 || i == 3 ? DataType.LongType : i < 5 ? DataType.StringType : DataType.BigDecimalType;
        }
        DataSetBuilder builder = Algo.create("BankDailyBalanceQueryHelper").createDataSetBuilder(new RowMeta(names, types));
        Set<Object> accounts = new HashSet<>();
        for (Row row : QueryServiceHelper.queryDataSet("BankDailyBalanceQueryHelper", "bei_bankbalance",
                "company,company.name,accountbank.bankaccountnumber,currency,bizdate,accountbank," + String.join(",", AMOUNTS),
                new QFilter[]{balanceFilter}, "bizdate desc")) {
            // 每个账户只取最新一条
            if (accounts.add(row.get("accountbank"))) {
                // A0's 2026-01-31 row of 1500 comes before its 1000 of 2026-01-30 and is the one
                // kept; a currency without a rate gets null converted amounts, not zero.
                BigDecimal rate = rates.get(row.get("currency"));
                Object[] values = new Object[names.length];
                for (int i = 0; i < AMOUNTS.length; i++) {
                    BigDecimal amount = (BigDecimal) row.get(AMOUNTS[i]);
                    // 查询的前四列即结果的前四列
                    values[i] = row.get(i);
                    // Each amount is placed twice, as given and times the rate: 100 USD at 7.1
                    // gives 710.0, while a CNY amount times one keeps 1500 with its scale
                    // unchanged.
                    values[5 + i] = amount;
                    values[9 + i] = amount == null || rate == null ? null : amount.multiply(rate);
                }
                // searchdate shows the date of the balance row kept, not the query date.
                values[4] = DateUtils.formatString((Date) row.get("bizdate"), "yyyy-MM-dd");
                builder.append(values);
            }
        }
        return builder.build();
    }
}
