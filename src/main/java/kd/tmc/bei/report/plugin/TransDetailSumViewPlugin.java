/*
 * A report form plugin for the bank transaction daily summary. It restricts the bank account
 * picker to the companies chosen on the form, or, when none are chosen, to organizations the
 * current user is authorized for. beforeQuery only delegates to the base class.
 */
package kd.tmc.bei.report.plugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.tmc.bei.common.helper.OrgHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @Description: 银行交易明细每日汇总表
 */
public class TransDetailSumViewPlugin extends AbstractReportFormPlugin {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        initAccountF7();
    }
    /**
     * 初始化银行账号
     */
    private void initAccountF7() {
        BasedataEdit acctbankF7 = getControl("accountid");
        //添加select监听器
        acctbankF7.addBeforeF7SelectListener(beforeF7SelectEvent -> {
            ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
            // companyid is a multi-select base data field, and each of its rows holds the selected
            // company under fbasedataid, which getIdList reads.
            DynamicObjectCollection orgColl = (DynamicObjectCollection) getModel().getValue("companyid");
            QFilter allFilters = null;
            if (EmptyUtil.isNoEmpty(orgColl)) {
                List<Long> list = getIdList(orgColl);
                allFilters = new QFilter("company.id", "in", list);
            } else {
                QFilter filter = OrgHelper.getQFilterAuthorizedOrgId(RequestContext.get().getCurrUserId(), "bei", "bei_report_balance_qing", "47150e89000000ac", "company.id");
                // A null permission filter leaves allFilters null, and the account list then opens
                // with no extra filter.
                if (filter != null) {
                    allFilters = filter;
                }
            }
            if (null != allFilters) {
                showParameter.getListFilterParameter().setFilter(allFilters);
            }
        });

    }

    @Override
    public void beforeQuery(ReportQueryParam queryParam) {
        super.beforeQuery(queryParam);
    }

    private List<Long> getIdList(DynamicObjectCollection coll){
        // Unlike the data plugin's version, this one iterates coll directly, so it is only called
        // once orgColl is known to be non-empty.
        List<Long> idList=new ArrayList<>(coll.size());
        for (DynamicObject dynamicObject : coll) {
            idList.add((Long)dynamicObject.getDynamicObject("fbasedataid").getPkValue());
        }
        return idList;
    }
}
