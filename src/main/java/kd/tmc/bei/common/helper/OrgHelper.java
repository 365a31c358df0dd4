/*
 * Builds an org filter for one user: null when the user holds permission on all orgs, otherwise an
 * "in" condition on the given field over the permitted org ids.
 */
package kd.tmc.bei.common.helper;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.*;

public class OrgHelper {

    public static QFilter getQFilterAuthorizedOrgId(long userId, String appId, String entityNum, String permItemId, String field) {
        HasPermOrgResult permOrgs = PermissionServiceHelper.getAllPermOrgs(userId, appId, entityNum, permItemId);
        return permOrgs.hasAllOrgPerm() ? null : new QFilter(field, "in", permOrgs.getHasPermOrgs());
    }
}
