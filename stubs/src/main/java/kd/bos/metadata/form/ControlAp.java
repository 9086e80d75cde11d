// Stand-in for the host platform's ControlAp: a control's metadata, by key, with its caption; built at run time, createControl gives what goes to the client.
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.Tips;
import kd.bos.form.control.Control;

/** createControl gives what the client draws, buildRuntimeControl the control the view works with. */
public class ControlAp<T extends ControlAp<?>> {

    private final Map<String, Object> properties = new LinkedHashMap<>();
    private LocaleString name;

    public ControlAp() {
    }

    public ControlAp(String key, LocaleString name) {
        setKey(key);
        setName(name);
    }

    public String getId() {
        return (String) properties.get("id");
    }

    public void setId(String id) {
        set("id", id);
    }

    public String getKey() {
        return (String) properties.get("key");
    }

    public void setKey(String key) {
        set("key", key);
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
        set("name", name == null ? null : name.getLocaleValue());
    }

    public void setForeColor(String foreColor) {
        set("foreColor", foreColor);
    }

    public void setBackColor(String backColor) {
        set("backColor", backColor);
    }

    public void setWidth(LocaleString width) {
        set("width", width == null ? null : width.getLocaleValue());
    }

    public void setHeight(LocaleString height) {
        set("height", height == null ? null : height.getLocaleValue());
    }

    public void setStyle(Style style) {
        set("style", style);
    }

    public void setGrow(int grow) {
        set("grow", grow);
    }

    public void setShrink(int shrink) {
        set("shrink", shrink);
    }

    public void setFontSize(int size) {
        set("fontSize", size);
    }

    public void setLock(String lock) {
        set("lock", lock);
    }

    public void setAlignSelf(String alignSelf) {
        set("alignSelf", alignSelf);
    }

    /** The stand-in's own: sets a property by its name, as the builders do. */
    public void set(String name, Object value) {
        properties.put(name, value);
    }

    /** The control's metadata as the client gets it: its kind and the properties set. */
    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("type", getClass().getSimpleName());
        control.putAll(properties);
        return control;
    }

    /** The server's control for this metadata; a plain Control unless the metadata type makes another. */
    public Control buildRuntimeControl() {
        Control control = newControl();
        control.setKey(getKey());
        return control;
    }

    protected Control newControl() {
        return new Control();
    }

    public void setIndex(int index) {
        set("index", index);
    }

    public void setParentId(String parentId) {
        set("parentId", parentId);
    }

    public void setCtlTips(Tips ctlTips) {
        set("ctlTips", ctlTips);
    }

    /** The stand-in's own: a property set by its name, or read from the form json's "items". */
    public Object get(String name) {
        return properties.get(name);
    }
}
