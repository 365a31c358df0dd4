/*
 * Produces the bank transaction daily summary report. query either reads a cached result keyed by
 * the query parameters, or builds one. In the live path, transaction details are summed in SQL per
 * date, company, bank account and currency, and joined to company names and account numbers.
 * Otherwise, rows come from the tda_transdetaildaysum daily-sum entity with the same output
 * columns. On a cache miss, getDataSetFromCache builds the result through getDataSetResult and
 * caches it under a timeout read from the BEI app parameters. Results are always sorted by bizdate
 * ascending.
 */
package kd.tmc.bei.report.plugin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Algo;
import kd.bos.algo.AlgoException;
import kd.bos.algo.CacheHint;
import kd.bos.algo.CachedDataSet;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.param.AppCustomParam;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.fbp.common.helper.SnapDataHelper;
import kd.tmc.fbp.common.helper.TmcBusinessBaseHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

public class TransDetailSumDataPlugin extends AbstractReportListDataPlugin {

    private final Log logger = LogFactory.getLog(TransDetailSumDataPlugin.class);

    @Override
    public DataSet query(ReportQueryParam reportQueryParam, Object o) throws Throwable {
        Map<String, Object> customParam = SnapDataHelper.transQueryParam(reportQueryParam);
        Boolean isQueryFromCache = (Boolean) customParam.get("isqueryfromcache");
        // The flag chooses whether a result cached earlier under the same parameters may be
        // reused, or whether it is recomputed every time.
        if(isQueryFromCache){
            return getDataSetFromCache(customParam);
        }else {
            return getDataSetResult(customParam);
        }
    }

    /**
     * 不走缓存获取结果 DaySum 为每天汇总表
     */
    private DataSet getDataSetResult(Map<String,Object>customParam){
        DynamicObjectCollection companys = (DynamicObjectCollection)customParam.get("companyid");
        List<Long> companyIds=getIdList(companys);
        DynamicObjectCollection accounts = (DynamicObjectCollection)customParam.get("accountid");
        List<Long> accountIds=getIdList(accounts);
        List<Long> currencyIds=getIdList((DynamicObjectCollection)customParam.get("currencyid"));
        Date beginDate = (Date)customParam.get("begindate");
        Date endDate = (Date)customParam .get("enddate");
        Boolean isRealQuery = (Boolean)customParam.get("isrealquery");
        Boolean isQueryBaseData=(Boolean)customParam.get("isquerybasedata");
        DataSet dataSet;
        // The live query sums the raw t_bei_transdetail rows. The other branch reads precomputed
        // per-day totals.
        if (isRealQuery){
            StringBuilder sql = new StringBuilder("select sum(fdebitAmount) debitamount,sum(fcreditAmount) creditamount,fcompanyid companyid,faccountbankid accountbankid,fcurrencyid currency,fbizdate bizdate");
            sql.append(" from t_bei_transdetail where fbizdate >= ? and fbizdate<= ?");
            // The company filter is always added. Account and currency filters are added only when
            // the user selected values, and an empty selection means no restriction on that
            // dimension.
            sql.append(" and fcompanyid in (").append(TmcBusinessBaseHelper.idListToString(companyIds)).append(")");
            if (EmptyUtil.isNoEmpty(accountIds)){
                sql.append(" and faccountbankid in (").append(TmcBusinessBaseHelper.idListToString(accountIds)).append(")");
            }
            if (EmptyUtil.isNoEmpty(currencyIds)){
                sql.append(" and fcurrencyid in (").append(TmcBusinessBaseHelper.idListToString(currencyIds)).append(")");
            }
            sql.append(" group by fbizdate,fcompanyid,faccountbankid,fcurrencyid;");
            // The two Date values bind in order to the fbizdate >= ? and fbizdate <= ?
            // placeholders, and the query runs on the TMC route.
            dataSet =  DB.queryDataSet("TransDetailSumDataPlugin_all", new DBRoute("TMC"), sql.toString(), new Object[]{beginDate, endDate});
            DataSet companyDataSet;
            DataSet accountDataSet;
            // When true, names and account numbers are loaded from bos_org and bd_accountbanks by
            // id. When false, in-memory lookup sets with the same id-keyed columns are built from
            // the DynamicObjects already held in the parameters, which avoids those two queries.
            if(isQueryBaseData){
                companyDataSet=QueryServiceHelper.queryDataSet("TransDetailSumDataPlugin_company",
                        "bos_org","id,name companyname",new QFilter[]{new QFilter("id","in",companyIds)},null);
                accountDataSet=QueryServiceHelper.queryDataSet("TransDetailSumDataPlugin_account",
                        "bd_accountbanks","id,bankaccountnumber",new QFilter[]{new QFilter("id","in",accountIds)},null);
            }else {
                List<Field> field=new ArrayList<>(10);
                field.add(new Field("id",DataType.LongType));
                field.add(new Field("companyname",DataType.StringType));
                RowMeta rowMeta=new RowMeta(field.toArray(new Field[0]));
                Algo algo=Algo.create("TransDetailSumDataPlugin_company");
                DataSetBuilder dsBuilder=algo.createDataSetBuilder(rowMeta);
                for (DynamicObject company : companys) {
                    long id = company.getLong("id");
                    String name=company.getString("name");
                    Object[] obj={id,name};
                    dsBuilder.append(obj);
                }
                companyDataSet=dsBuilder.build();
                List<Field> field2=new ArrayList<>(10);
                field2.add(new Field("id",DataType.LongType));
                field2.add(new Field("bankaccountnumber",DataType.StringType));
                RowMeta rowMeta2=new RowMeta(field2.toArray(new Field[0]));
                Algo algo2=Algo.create("TransDetailSumDataPlugin_account");
                DataSetBuilder dsBuilder2=algo2.createDataSetBuilder(rowMeta2);
                for (DynamicObject account : accounts) {
                    long id = account.getLong("id");
                    String bankaccountnumber=account.getString("bankaccountnumber");
                    Object[] obj={id,bankaccountnumber};
                    dsBuilder2.append(obj);
                }
                accountDataSet=dsBuilder2.build();
            }
            // Left joins keep every summed row even when no name or account number is found; those
            // columns are then null. The first join drops companyid, and the second replaces
            // accountbankid with bankaccountnumber. The final columns then match the daily-sum
            // branch: companyname, bankaccountnumber, currency, debitamount, creditamount,
            // bizdate.
            dataSet=dataSet.leftJoin(companyDataSet).on("companyid","id")
                    .select(new String[]{"companyname","accountbankid","currency","debitamount","creditamount","bizdate"}).finish();
            dataSet=dataSet.leftJoin(accountDataSet).on("accountbankid","id")
                    .select(new String[]{"companyname","bankaccountnumber","currency","debitamount","creditamount","bizdate"}).finish();
        }else {
            QFilter qFilter=new QFilter("orgid","in",companyIds);
            qFilter.and("bizdate",">=",beginDate);
            qFilter.and("bizdate","<=",endDate);
            if (EmptyUtil.isNoEmpty(accountIds)){
                qFilter.and("accountbank","in",accountIds);
            }
            if(EmptyUtil.isNoEmpty(currencyIds)){
                qFilter.and("currency","in",currencyIds);
            }
            // The dotted paths orgid.name and accountbank.bankaccountnumber are aliased so this
            // branch yields the same column names as the SQL branch.
            dataSet=QueryServiceHelper.queryDataSet("TransDetailSumDataPlugin_tda","tda_transdetaildaysum",
                    "orgid.name companyname,accountbank.bankaccountnumber bankaccountnumber,currency,debitamount,creditamount,bizdate",
                    new QFilter[]{qFilter},null);

        }

        return dataSet.orderBy(new String[]{"bizdate asc"});
    }
    /**
     * A null or empty collection gives an empty list rather than null. Each primary key is cast to
     * Long.
     */
    private List<Long> getIdList(DynamicObjectCollection coll){
        List<Long> idList=new ArrayList<>(10);
        if (EmptyUtil.isNoEmpty(coll)){
            for (DynamicObject dynamicObject : coll) {
                idList.add((Long)dynamicObject.getPkValue());
            }
        }
        return idList;
    }
    /**
     * Runs the full query and caches the result under the key. Any cached set already registered
     * under that key is closed first, so the new one replaces it.
     */
    private CachedDataSet createCachedDataSet(String key,Map<String,Object>customParam){
        DataSet dataSet = getDataSetResult(customParam);
        CacheHint hint = new CacheHint();

        long timeout = getCachTime();

        // The parameter is in minutes, and the hint takes milliseconds. With the default of 1, the
        // timeout is 60000 ms; with cachtime 5, it is 300000 ms.
        hint.setTimeout(timeout * 60L * 1000L);
        hint.setCacheId(key);
        try {
            CachedDataSet cacheDataSet =Algo.getCacheDataSet(key);
            // If no cached set exists for the key, the lookup throws. That exception is only
            // logged, so building the new cache goes on.
            cacheDataSet.close();
        } catch (Exception e) {
            logger.info("cacheDataSet is close");
        }

        return dataSet.cache(hint);
    }

    /**
     * Reads the BEI app's custom parameter cachtime in minutes, falling back to 1 when the key is
     * absent. A non-numeric value makes parseLong throw NumberFormatException.
     */
    private long getCachTime() {
        //获取缓存有效时长
        long timeout = 1L;
        AppCustomParam param = new AppCustomParam();
        param.setAppId(TmcAppEnum.BEI.getId());
        Map<String, String> paramValue = SystemParamServiceHelper.loadAppCustomParameterFromCache(param);
        if (paramValue.containsKey("cachtime")) {
            timeout = Long.parseLong(paramValue.get("cachtime"));
        }
        return timeout;
    }

    private DataSet getDataSetFromCache(Map<String,Object>customParam){

        // The key is the parameter map's string form, so only a query whose map prints identically
        // will hit the same cache entry.
        String key = customParam.toString();
        CachedDataSet ds;
        try {
            ds =Algo.getCacheDataSet(key);
        } catch (AlgoException e) {
            // AlgoException here means nothing is cached under the key, so the result is computed
            // and cached now.
            ds=createCachedDataSet(key,customParam);
        }
        return ds.toDataSet(Algo.create("TransDetailSumDataPlugin"),false);
    }

}
