// Stand-in for the host platform's MetadataServiceHelper: a form's entity type from forms/<formId>.json, whose "defaults" give the fields' default values.
package kd.bos.servicehelper;

import com.alibaba.fastjson.JSONObject;

import host.Runner;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.MainEntityType;

public final class MetadataServiceHelper {

    private MetadataServiceHelper() {
    }

    public static MainEntityType getDataEntityType(String formId) {
        MainEntityType type = new MainEntityType(formId);
        JSONObject defaults = Runner.formJson(formId).getJSONObject("defaults");
        if (defaults != null) {
            defaults.forEach((field, value) -> type.addProperty(new DynamicSimpleProperty(field, Object.class, value)));
        }
        return type;
    }
}
