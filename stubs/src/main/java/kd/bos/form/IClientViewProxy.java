// Stand-in for the host platform's IClientViewProxy: sends control properties straight to the client; actions sent to the client; what it sends is shown.
package kd.bos.form;

public interface IClientViewProxy {

    void addAction(String action, Object param);

    void setFieldProperty(String key, String property, Object value);
}
