// Host stand-in.
package kd.bos.servicehelper.parameter;

import java.util.*;

import kd.bos.entity.param.AppCustomParam;

public class SystemParamServiceHelper {
    private static final Map<String, Map<String, String>> PARAMS = new HashMap<>();

    public static void saveAppCustomParameter(String appId, Map<String, String> values) { PARAMS.put(appId, values); }
    /**
     * Reads only this in-memory map, no platform store.
     */
    public static Map<String, String> loadAppCustomParameterFromCache(AppCustomParam param) { return PARAMS.getOrDefault(param.getAppId(), new HashMap<>()); }
}
