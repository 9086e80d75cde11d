// Stand-in for the host platform's ControlAp: the design-time metadata of a control.
package kd.bos.metadata.form;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;

/** createControl gives what the client draws, buildRuntimeControl the control the view works with. */
public class ControlAp<T extends Control> {

    /** The properties that createControl hands the client, in this order; others are kept but not drawn by the stand-in. */
    private static final List<String> DRAWN = Arrays.asList("name", "foreColor", "backColor", "style", "visible");

    protected final Map<String, Object> props = new LinkedHashMap<>();
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setId(String id) {
        props.put("id", id);
    }

    public LocaleString getName() {
        return (LocaleString) props.get("name");
    }

    public void setName(LocaleString name) {
        props.put("name", name);
    }

    public void setStyle(Style style) {
        props.put("style", style);
    }

    public void setForeColor(String color) {
        props.put("foreColor", color);
    }

    public void setBackColor(String color) {
        props.put("backColor", color);
    }

    public void setFontSize(int size) {
        props.put("fontSize", size);
    }

    public void setWidth(LocaleString width) {
        props.put("width", width);
    }

    public void setHeight(LocaleString height) {
        props.put("height", height);
    }

    public void setGrow(int grow) {
        props.put("grow", grow);
    }

    public void setShrink(int shrink) {
        props.put("shrink", shrink);
    }

    public void setLock(String lock) {
        props.put("lock", lock);
    }

    public void setAlignSelf(String alignSelf) {
        props.put("alignSelf", alignSelf);
    }

    /** The metadata that the client draws: the key and the drawn properties that were set. */
    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("key", key);
        DRAWN.stream().filter(props::containsKey).forEach(name -> control.put(name, String.valueOf(props.get(name))));
        return control;
    }

    /** The runtime control of this metadata; a plain Control unless the metadata type makes another. */
    @SuppressWarnings("unchecked")
    public T buildRuntimeControl() {
        T control = (T) newControl();
        control.setKey(key);
        return control;
    }

    protected Control newControl() {
        return new Control();
    }
}
