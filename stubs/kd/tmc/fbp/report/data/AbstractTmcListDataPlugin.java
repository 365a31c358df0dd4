// Library stand-in.
package kd.tmc.fbp.report.data;

import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.entity.report.*;
import kd.tmc.fbp.common.helper.SnapDataHelper;

public abstract class AbstractTmcListDataPlugin extends AbstractReportListDataPlugin {
    public abstract DataSet query(ReportQueryParam queryParam);
    public DataSet query(ReportQueryParam queryParam, Object selectedObj) { return query(queryParam); }
    protected Map<String, Object> transQueryParam(ReportQueryParam queryParam) { return SnapDataHelper.transQueryParam(queryParam); }
}
