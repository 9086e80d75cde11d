// Stand-in for the host platform's FormMetadata: a form's controls from its json's "items" [{"type": FieldAp|EmbedFormAp|FlexPanelAp|AdvConAp|AdvConChildPanelAp|..., "key", "name", "field": Field|PictureField|AttachmentField, "entity", "mustinput", "lock", other properties, "items": [the controls a container holds]}].
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.entity.commonfield.AttachmentField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.PictureField;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.metadata.form.control.embedform.EmbedFormAp;

public class FormMetadata extends AbstractMetadata {

    private static final String[] AP_PACKAGES = {"kd.bos.metadata.form.container.", "kd.bos.metadata.form.control."};

    private final List<ControlAp<?>> items = new ArrayList<>();

    public FormMetadata(JSONObject form) {
        addItems(items, form.getJSONArray("items"));
    }

    public List<ControlAp<?>> getItems() {
        return items;
    }

    /** The stand-in's own: the control with this key anywhere in the tree, or null. */
    public ControlAp<?> find(String key) {
        return find(items, key);
    }

    private static ControlAp<?> find(List<ControlAp<?>> aps, String key) {
        for (ControlAp<?> ap : aps) {
            ControlAp<?> found = key.equals(ap.getKey()) ? ap : ap instanceof ContainerAp ? find(((ContainerAp) ap).getItems(), key) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void addItems(List<ControlAp<?>> aps, JSONArray array) {
        for (Object each : array == null ? new JSONArray() : array) {
            JSONObject item = (JSONObject) each;
            ControlAp<?> ap = create(item);
            item.forEach((name, value) -> {
                if (!"items".equals(name) && !"type".equals(name) && !"name".equals(name)) {
                    ap.set(name, value);
                }
            });
            if (ap instanceof ContainerAp) {
                addItems(((ContainerAp) ap).getItems(), item.getJSONArray("items"));
            }
            aps.add(ap);
        }
    }

    private static ControlAp<?> create(JSONObject item) {
        String key = item.getString("key");
        LocaleString name = new LocaleString(item.getString("name"));
        String type = String.valueOf(item.getString("type"));
        if ("FieldAp".equals(type)) {
            String kind = String.valueOf(item.getString("field"));
            // Only these three field kinds exist here; any other kind named in "field" becomes a
            // plain Field. The platform has many more typed Field classes.
            Field field = "PictureField".equals(kind) ? new PictureField() : "AttachmentField".equals(kind) ? new AttachmentField() : new Field();
            field.setKey(key);
            field.setName(name);
            field.setEntityId(item.getString("entity"));
            field.setMustInput(item.getBooleanValue("mustinput"));
            return new FieldAp(key, name, field, item.getString("lock"));
        }
        if ("EmbedFormAp".equals(type)) {
            return new EmbedFormAp(key, name, item.getString("entity"));
        }
        // Any other type needs a reachable no-argument constructor in one of these two packages.
        // Otherwise it falls back to a plain ControlAp with only its key and name.
        for (String prefix : AP_PACKAGES) {
            try {
                ControlAp<?> ap = (ControlAp<?>) Class.forName(prefix + type).getDeclaredConstructor().newInstance();
                ap.setKey(key);
                ap.setName(name);
                return ap;
            } catch (ReflectiveOperationException e) {
                // try the next package
            }
        }
        return new ControlAp<>(key, name);
    }
}
