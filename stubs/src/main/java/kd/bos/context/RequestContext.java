// Stand-in for the host platform's RequestContext: who is asking, and the address the client reaches the host under.
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CURRENT = new RequestContext();

    public static RequestContext get() {
        return CURRENT;
    }

    /** The stand-in's one user. */
    public long getCurrUserId() {
        return 1L;
    }

    public String getClientFullContextPath() {
        return "http://localhost/ierp";
    }
}
