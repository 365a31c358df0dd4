// Host stand-in.
package kd.bos.servicehelper.permission;

import java.util.*;

public class PermissionServiceHelper {
    private static final Map<Long, HasPermOrgResult> GRANTS = new HashMap<>();

    public static void grant(long userId, HasPermOrgResult orgs) { GRANTS.put(userId, orgs); }

    /**
     * Grants are keyed by user alone; other arguments ignored.
     */
    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityNum, String permItemId) {
        return GRANTS.getOrDefault(userId, new HasPermOrgResult(false));
    }
}
