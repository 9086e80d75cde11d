// Stand-in for the host platform's RequestContext: the signed-in session; the stand-in signs in user 1 of org 1; the address the client reaches the host under.
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CURRENT = new RequestContext();

    private long currUserId = 1L;
    private long orgId = 1L;

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getClientFullContextPath() {
        return "http://localhost/ierp";
    }
}
