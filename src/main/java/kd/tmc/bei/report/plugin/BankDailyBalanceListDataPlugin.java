/*
 * Builds the bank end-of-day balance report as an organization tree. It resolves the organizations
 * to query, loads detail balance rows through BankDailyBalanceQueryHelper, and tags each row with
 * the statistics currency and a sumlevel of 0. BankDailyBalanceTreeQueryHelper then joins the rows
 * to the organization hierarchy and adds summary rows for the four report amount fields. The
 * result is ordered by longnumber. An empty organization set or an empty joined result yields a
 * one-column empty data set.
 */
package kd.tmc.bei.report.plugin;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.ReportQueryParam;
import kd.tmc.bei.report.helper.BankDailyBalanceQueryHelper;
import kd.tmc.bei.report.helper.BankDailyBalanceTreeQueryHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.report.data.AbstractTmcListDataPlugin;

/**
 * 银行日终余额查询报表
 */
public class BankDailyBalanceListDataPlugin extends AbstractTmcListDataPlugin {

    @Override
    public DataSet query(ReportQueryParam reportQueryParam) {
        Map<String, Object> paramMap = transQueryParam(reportQueryParam);
        // 根据组织、组织视图获取查询的组织id集合
        List<Long> orgIdList = BankDailyBalanceQueryHelper.getQueryOrgIds(reportQueryParam, "filter_org", "filter_orgview");
        // With no organizations to query, the report returns at once and the balance query never
        // runs.
        if (EmptyUtil.isEmpty(orgIdList)) {
            return createEmptyDs();
        }
        paramMap.put("orgIdList", orgIdList);
        // 根据条件查询得到明细数据
        DataSet bizDs = BankDailyBalanceQueryHelper.query(paramMap, false);
        // 需要统计汇总的字段集合
        List<String> stat = Arrays.asList("reportamount", "reportvalibalance", "reportfreezebalance", "reportlstbalance");
        //树形公共的一些字段
        Map<String, String> vTreeBaseMap = new HashMap<String, String>(4) {
            private static final long serialVersionUID = 1L;

            {
                put("companyname", "orgname");
                put("orgname", "orgname");
                put("company", "rowid");
            }
        };
        DynamicObject reportcurrency = (DynamicObject) paramMap.get("filter_statcurrency");//折算币种
        Date bizdate = (Date) paramMap.get("filter_bizdate");
        // 银行日终余额的自链接参数
        Map<String, String> vbizBaseMap = BankDailyBalanceTreeQueryHelper.getBizBaseMap(bizDs, stat, vTreeBaseMap);
        if (bizdate != null) {
            // Values in this map are expression strings, so the date is wrapped in single quotes
            // to read as a yyyy-MM-dd string literal, not as an expression.
            vbizBaseMap.put("searchdate", "'" + DateUtils.formatString(bizdate, "yyyy-MM-dd") + "'");
        }
        if (reportcurrency != null) {
            vbizBaseMap.put("statcurrency", reportcurrency.getString("id"));
        }
        // Bare null and 0 are literal expressions, set for the original-currency amounts and the
        // currency field.
        vbizBaseMap.put("originalamount", "null");
        vbizBaseMap.put("originalvalibalance", "null");
        vbizBaseMap.put("originalfreezebalance", "null");
        vbizBaseMap.put("originallstbalance", "null");
        vbizBaseMap.put("currency", "0");
        // 根据查询条件获取对应币种的id
        Long statCurrency = reportcurrency == null ? null : (Long) reportcurrency.getPkValue();
        // 为银行日终余额添加币种和统计标识
        bizDs = bizDs.addFields(new String[]{statCurrency == null ? "null" : statCurrency + "L", "0"}, new String[]{"statcurrency", "sumlevel"});
        // 使用自链接方法获取带有组织树形层级结构信息的数据
        bizDs = BankDailyBalanceTreeQueryHelper.getBizDsWithOrgTree(bizDs, "rowid", "company", stat, vTreeBaseMap, vbizBaseMap, orgIdList);
        // 数据是否为空
        if (bizDs == null || bizDs.isEmpty()) {
            return createEmptyDs();
        }
        // 统计明细金额数据，生成组织树形汇总数据
        bizDs = BankDailyBalanceTreeQueryHelper.getSumDataSet(bizDs, stat, false, this);
        // 按长编码排序
        bizDs = bizDs.orderBy(new String[]{"longnumber"});
        return bizDs;
    }

    /**
     * Has a single companyname string column and no rows, so the report still gets a valid
     * structure.
     */
    private DataSet createEmptyDs() {
        RowMeta rowMeta = new RowMeta(new String[]{"companyname"}, new DataType[]{DataType.StringType});
        return Algo.create("EmptyDataSet").createDataSetBuilder(rowMeta).build();
    }
}
