// Stand-in for the host platform's FormMetadata: a form's controls from its json's "items" [{"type": FieldAp|EmbedFormAp|none, "key", "name", "field": Field|PictureField|AttachmentField, "entity", "mustinput", "lock"}].
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.entity.commonfield.AttachmentField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.PictureField;
import kd.bos.metadata.form.control.EmbedFormAp;
import kd.bos.metadata.form.control.FieldAp;

public class FormMetadata extends AbstractMetadata {

    private final List<ControlAp<?>> items = new ArrayList<>();

    public FormMetadata(JSONObject form) {
        for (Object each : form.getJSONArray("items") == null ? new ArrayList<>() : form.getJSONArray("items")) {
            JSONObject item = (JSONObject) each;
            String key = item.getString("key");
            LocaleString name = new LocaleString(item.getString("name"));
            String type = String.valueOf(item.getString("type"));
            if ("FieldAp".equals(type)) {
                String kind = String.valueOf(item.getString("field"));
                Field field = "PictureField".equals(kind) ? new PictureField() : "AttachmentField".equals(kind) ? new AttachmentField() : new Field();
                field.setKey(key);
                field.setName(name);
                field.setEntityId(item.getString("entity"));
                field.setMustInput(item.getBooleanValue("mustinput"));
                items.add(new FieldAp(key, name, field, item.getString("lock")));
            } else if ("EmbedFormAp".equals(type)) {
                items.add(new EmbedFormAp(key, name, item.getString("entity")));
            } else {
                items.add(new ControlAp<>(key, name));
            }
        }
    }

    public List<ControlAp<?>> getItems() {
        return items;
    }
}
