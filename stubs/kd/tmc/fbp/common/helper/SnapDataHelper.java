// Library stand-in.
package kd.tmc.fbp.common.helper;

import java.util.*;

import kd.bos.entity.report.ReportQueryParam;

public class SnapDataHelper {
    public static Map<String, Object> transQueryParam(ReportQueryParam queryParam) {
        return new HashMap<>(queryParam.getFilter());
    }
}
