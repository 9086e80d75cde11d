// Stand-in for the host platform's OrgUnitServiceHelper: the org tree; the stand-in's root org is 100000.
package kd.bos.servicehelper.org;

public final class OrgUnitServiceHelper {

    private OrgUnitServiceHelper() {
    }

    public static long getRootOrgId() {
        return 100000L;
    }
}
