/*
 * Checks the three report jobs against the data ReportExample.load() stores once for the class:
 * balance rows by view, date, currency and org, transaction summaries under each flag combination
 * and from cache, and the account picker under two users' permissions. Assertions compare value
 * strings with the field names stripped.
 */
package kd.tmc.bei.report;

import static kd.tmc.bei.report.ReportExample.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Date;

import org.junit.jupiter.api.*;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.*;
import kd.bos.servicehelper.permission.*;

class ReportJobsTest {
    @BeforeAll
    static void setUp() {
        load();
    }

    private static String values(DataSet ds) {
        // Strips every name= prefix so the expected strings hold only values in field order.
        return String.join(", ", rows(ds)).replaceAll("\\w+=", "");
    }

    private static String balanceRows(DynamicObject view, String date, DynamicObject currency, DynamicObject... orgs) throws Throwable {
        DataSet ds = balances(view, date, currency, orgs);
        // An empty result is shown as its field names, which tells it apart from rows.
        return ds.isEmpty() ? String.join(",", ds.getRowMeta().getFieldNames()) : values(ds.select(new String[]{"companyname", "bankaccountnumber", "reportamount"}));
    }

    @Test
    void balanceReport() throws Throwable {
        // 710.0 is 100 USD at the January rate of 7.1, and Group adds East's 1500 to it.
        assertEquals("Group null 2210.0, East null 1500, East A0 1500, West null 710.0, West A1 710.0", balanceRows(VIEW, "2026-01-31", CNY));
        // Without a date the February rate of 7.2 applies.
        assertEquals("West null 720.0, West A1 720.0", balanceRows(VIEW, null, CNY, ORGS[2]));
        // Only USD-to-CNY rates exist, so with USD as statistics currency A0 has no rate and East
        // sums to 0.
        assertEquals("Group null 100, East null 0, East A0 null, West null 100, West A1 100", balanceRows(VIEW, "2026-01-31", USD, ORGS[0]));
        assertEquals("Group null 0, East null 0, East A0 null, West null 0, West A1 null", balanceRows(VIEW, "2026-01-31", null));
        assertEquals("companyname", balanceRows(VIEW, "2025-12-31", CNY));
        assertEquals("companyname", balanceRows(obj("id", 11L), "2026-01-31", CNY));
    }

    @Test
    void transactionSummary() throws Throwable {
        String usd = "West A1 101 10.00 5.00 2026-01-02";
        for (boolean[] path : new boolean[][]{{true, true}, {true, false}, {false, true}}) {
            assertEquals("East A0 100 150.00 20.00 2026-01-01, " + usd, values(summary(path[0], path[1], false, ACCOUNTS)));
            assertEquals(usd, values(summary(path[0], path[1], false, ACCOUNTS[1])));
        }
        assertEquals(usd, values(summary(true, true, true, ACCOUNTS[1])));
        // An extra A1 USD row on 2026-01-02 changes the live result but not the cached one; the
        // row is deleted afterwards.
        DB.execute(new DBRoute("TMC"), "insert into t_bei_transdetail values (99, 3, 201, 101, ?, 1, 0)", new Object[]{Date.valueOf("2026-01-02")});
        assertNotEquals(usd, values(summary(true, true, false, ACCOUNTS[1])));
        assertEquals(usd, values(summary(true, true, true, ACCOUNTS[1])));
        DB.execute(new DBRoute("TMC"), "delete from t_bei_transdetail where fid = 99", new Object[0]);
    }

    @Test
    void accountPicker() {
        PermissionServiceHelper.grant(8L, new HasPermOrgResult(true));
        // User 8 holds permission on all orgs, so no filter applies; user 7 is limited to org 3 by
        // load().
        assertEquals("A0, A1", values(pickAccounts(8L)));
        assertEquals("A1", values(pickAccounts(7L)));
        // With companies chosen, user 7 gets East's A0 although the grant covers only West.
        assertEquals("A0", values(pickAccounts(7L, ORGS[0], ORGS[1])));
    }
}
