// Host stand-in.
package kd.bos.servicehelper.permission;

import java.util.*;

public class HasPermOrgResult extends ArrayList<Long> {
    private final boolean allOrgPerm;

    public HasPermOrgResult(boolean allOrgPerm, Long... orgIds) {
        super(Arrays.asList(orgIds));
        this.allOrgPerm = allOrgPerm;
    }

    public boolean hasAllOrgPerm() { return allOrgPerm; }
    public List<Long> getHasPermOrgs() { return this; }
}
