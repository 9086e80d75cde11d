// Stand-in for the host platform's IClientViewProxy: sends control properties straight to the client; what it sends is shown.
package kd.bos.form;

public interface IClientViewProxy {

    void setFieldProperty(String key, String property, Object value);

    /** Sends an action, such as "setVisible" with its parameters, to the client. */
    void addAction(String action, Object param);
}
