// Stand-in for the host platform's SessionManager: the session's open views, found by page id through host.Runner.
package kd.bos.mvc;

import host.Runner;
import kd.bos.form.IFormView;

public final class SessionManager {

    private static final SessionManager CURRENT = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getCurrent() {
        return CURRENT;
    }

    public IFormView getView(String pageId) {
        return Runner.view(pageId);
    }

    public IFormView getViewNoPlugin(String pageId) {
        return Runner.view(pageId);
    }
}
