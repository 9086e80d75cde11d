// Stand-in for the host platform's SessionManager: finds an open page's view by its page id.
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
}
