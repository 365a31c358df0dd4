// Example host: fills the stand-ins, runs every report job and prints its rows.
package kd.tmc.bei.report;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.*;

import kd.bos.algo.*;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.*;
import kd.bos.db.*;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.field.BasedataEdit;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.permission.*;
import kd.tmc.bei.report.plugin.*;

public class ReportExample {
    /**
     * Reference objects carry only an id, so code reading them sees just their primary key; CNY
     * and USD serve both as account currencies and as the statistics currency.
     */
    public static final DynamicObject VIEW = obj("id", 10L), CNY = obj("id", 100L), USD = obj("id", 101L);
    /**
     * ORGS[0] is the root of the view; load() gives ORGS[1] and ORGS[2] long numbers one level
     * under it.
     */
    public static final DynamicObject[] ORGS = {obj("id", 1L, "name", "Group"), obj("id", 2L, "name", "East"), obj("id", 3L, "name", "West")};
    /**
     * Account A0 belongs to East and A1 to West; save() and load() index this array with the first
     * element of each data row.
     */
    public static final DynamicObject[] ACCOUNTS = {obj("id", 200L, "bankaccountnumber", "A0", "company", ORGS[1]),
            obj("id", 201L, "bankaccountnumber", "A1", "company", ORGS[2])};

    /**
     * Loads the data once, then runs the balance report and three summary runs: job 2 and job 4
     * set the real-query flag, job 3 clears it, and only job 4 sets the from-cache flag.
     */
    public static void main(String[] args) throws Throwable {
        load();
        print("1 balance", balances(VIEW, "2026-01-31", CNY));
        for (int job = 2; job <= 4; job++) {
            print(job + " summary", summary(job != 3, true, job == 4, ACCOUNTS));
        }
        // The first picker call passes no companies and the second passes East, so the output
        // shows the account filter with and without a company choice.
        print("5 picker", pickAccounts(7L));
        print("5 picker", pickAccounts(7L, ORGS[1]));
    }

    /**
     * Fills the stores that the report jobs read; ReportJobsTest calls it once before all its
     * tests.
     */
    public static void load() {
        for (int i = 0; i < 3; i++) {
            QueryServiceHelper.save("bos_org", ORGS[i]);
            // Long numbers join levels with '!': i=0 gives "01" for the root, i=1 gives "01!01"
            // and i=2 gives "01!02", which the helpers' prefix test places under the root.
            QueryServiceHelper.save("bos_org_structure", obj("org", ORGS[i], "view", VIEW, "longnumber", i == 0 ? "01" : "01!0" + i));
        }
        QueryServiceHelper.save("bd_accountbanks", ACCOUNTS);
        // Two USD-to-CNY rates, 7.1 from 2026-01-01 and 7.2 from 2026-02-01, so a balance query on
        // 2026-01-31 converts at 7.1 and one without a date at 7.2.
        for (String[] rate : new String[][]{{"7.1", "2026-01-01"}, {"7.2", "2026-02-01"}}) {
            QueryServiceHelper.save("bd_exrate_tree", obj("orgcur", USD, "cur", CNY, "excval", new BigDecimal(rate[0]), "effectdate", Date.valueOf(rate[1])));
        }
        // Each row is account index, currency, date and amount; A0 has two CNY days, so the
        // balance report must pick the later 1500 over 1000, while A1 has a single USD day of 100.
        for (Object[] b : new Object[][]{{0, CNY, "2026-01-30", 1000}, {0, CNY, "2026-01-31", 1500}, {1, USD, "2026-01-31", 100}}) {
            BigDecimal amount = new BigDecimal((Integer) b[3]);
            save("bei_bankbalance", "company", b, "amount", amount, "valibalance", amount, "freezebalance", BigDecimal.ZERO, "lstbalance", amount);
        }
        // The \\A delimiter makes the Scanner return the whole resource as one token, so the table
        // script runs in one call; a missing resource makes the Scanner constructor throw before
        // any insert.
        DB.execute(new DBRoute("TMC"), new Scanner(ReportExample.class.getResourceAsStream("/t_bei_transdetail.sql")).useDelimiter("\\A").next(), new Object[0]);
        // Each row is account index, currency, date and the two amounts later stored as debit and
        // credit; the 2025-12-31 row lies before the summary period, which starts on 2026-01-01.
        Object[][] transactions = {{0, CNY, "2026-01-01", 100, 0}, {0, CNY, "2026-01-01", 50, 20}, {1, USD, "2026-01-02", 10, 5}, {0, CNY, "2025-12-31", 40, 0}};
        for (int i = 0; i < transactions.length; i++) {
            Object[] t = transactions[i];
            // Column order is id, company id, account id, currency id, date and the two amounts;
            // the loop index becomes the id, so ids 0 to 3 are taken and the test's extra row uses
            // 99.
            DB.execute(new DBRoute("TMC"), "insert into t_bei_transdetail values (?, ?, ?, ?, ?, ?, ?)", new Object[]{i, ACCOUNTS[(Integer) t[0]].get("company.id"),
                    ACCOUNTS[(Integer) t[0]].getPkValue(), ((DynamicObject) t[1]).getPkValue(), Date.valueOf((String) t[2]), t[3], t[4]});
        }
        // 每日汇总为上面交易的合计
        for (Object[] d : new Object[][]{{0, CNY, "2025-12-31", 40, 0}, {0, CNY, "2026-01-01", 150, 20}, {1, USD, "2026-01-02", 10, 5}}) {
            // These totals match the transactions, e.g. A0 on 2026-01-01 has 100+50 debit and 0+20
            // credit; setScale(2) makes 150 print as 150.00, the form the summary test expects.
            save("tda_transdetaildaysum", "orgid", d, "debitamount", new BigDecimal((Integer) d[3]).setScale(2), "creditamount", new BigDecimal((Integer) d[4]).setScale(2));
        }
        SystemParamServiceHelper.saveAppCustomParameter("bei", Collections.singletonMap("cachtime", "2"));
        // User 7 gets a grant that is not for all orgs and covers org 3 only; the picker test
        // expects it to narrow the accounts to A1.
        PermissionServiceHelper.grant(7L, new HasPermOrgResult(false, 3L));
    }

    /**
     * Builds a row tying the account at row[0] to its company under companyKey, with account,
     * currency and date, then adds the extra name/value pairs; a repeated key overwrites the
     * earlier value.
     */
    private static void save(String entity, String companyKey, Object[] row, Object... values) {
        QueryServiceHelper.save(entity, fill(obj(companyKey, ACCOUNTS[(Integer) row[0]].get("company"), "accountbank", ACCOUNTS[(Integer) row[0]],
                "currency", row[1], "bizdate", Date.valueOf((String) row[2])), values));
    }

    /**
     * Dates use yyyy-MM-dd for Date.valueOf; a null date leaves the filter value null, and passing
     * no orgs gives an empty collection, not null.
     */
    public static DataSet balances(DynamicObject view, String date, DynamicObject currency, DynamicObject... orgs) throws Throwable {
        return new BankDailyBalanceListDataPlugin().query(param("filter_orgview", view, "filter_org", coll(orgs),
                "filter_bizdate", date == null ? null : Date.valueOf(date), "filter_statcurrency", currency), null);
    }

    /**
     * Companies are always East and West, currencies an empty collection and the period 2026-01-01
     * to 2026-01-03; only the accounts and the three flags vary.
     */
    public static DataSet summary(boolean realQuery, boolean queryBaseData, boolean fromCache, DynamicObject... accounts) throws Throwable {
        return new TransDetailSumDataPlugin().query(param("companyid", coll(ORGS[1], ORGS[2]), "accountid", coll(accounts), "currencyid", coll(),
                "begindate", Date.valueOf("2026-01-01"), "enddate", Date.valueOf("2026-01-03"), "isrealquery", realQuery,
                "isquerybasedata", queryBaseData, "isqueryfromcache", fromCache), null);
    }

    /**
     * The current user and the chosen companies must be set before click(), which runs the
     * listeners registered on the accountid control; a null filter lists every account.
     */
    public static DataSet pickAccounts(long userId, DynamicObject... companies) {
        TransDetailSumViewPlugin viewPlugin = new TransDetailSumViewPlugin();
        viewPlugin.registerListener(new EventObject(viewPlugin));
        RequestContext.get().setCurrUserId(userId);
        // Each chosen company is wrapped in an entry that holds it under fbasedataid.
        viewPlugin.getModel().put("companyid", coll(Arrays.stream(companies).map(company -> obj("fbasedataid", company)).toArray(DynamicObject[]::new)));
        QFilter filter = viewPlugin.<BasedataEdit>getControl("accountid").click().getListFilterParameter().getFilter();
        return QueryServiceHelper.queryDataSet("ReportExample", "bd_accountbanks", "bankaccountnumber", filter == null ? null : new QFilter[]{filter}, null);
    }

    private static ReportQueryParam param(Object... items) {
        ReportQueryParam param = new ReportQueryParam();
        fill(param.getFilter(), items);
        return param;
    }

    public static DynamicObject obj(Object... values) { return fill(new DynamicObject(), values); }

    /**
     * Values are read as key/value pairs: an odd count throws ArrayIndexOutOfBoundsException and a
     * non-String key throws ClassCastException.
     */
    private static <T extends Map<String, Object>> T fill(T map, Object... values) {
        for (int i = 0; i < values.length; i += 2) {
            map.put((String) values[i], values[i + 1]);
        }
        return map;
    }

    public static DynamicObjectCollection coll(DynamicObject... objects) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        collection.addAll(Arrays.asList(objects));
        return collection;
    }

    /**
     * Each row becomes space-separated name=value pairs in the data set's field order.
     */
    public static List<String> rows(DataSet dataSet) {
        List<String> rows = new ArrayList<>();
        for (Row row : dataSet) {
            StringJoiner line = new StringJoiner(" ");
            Arrays.stream(dataSet.getRowMeta().getFieldNames()).forEach(name -> line.add(name + "=" + row.get(name)));
            rows.add(line.toString());
        }
        return rows;
    }

    private static void print(String job, DataSet dataSet) {
        rows(dataSet).forEach(row -> System.out.println(job + ": " + row));
    }
}
