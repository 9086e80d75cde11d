// Stand-in for the host platform's IClientViewProxy: actions sent to the client; each one is shown.
package kd.bos.form;

public interface IClientViewProxy {

    void addAction(String action, Object param);
}
