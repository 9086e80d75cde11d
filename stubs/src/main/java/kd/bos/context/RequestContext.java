// Stand-in for the host platform's RequestContext: the signed-in user of the request; the stand-in's user has id 1.
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CURRENT = new RequestContext();

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return 1L;
    }
}
