// Stand-in for the host platform's MetadataDao: a form's designer metadata, read from the form json's "items"; its entity's fields from the store's "bos_entityobject" rows.
package kd.bos.metadata.dao;

import com.alibaba.fastjson.JSONObject;

import host.Runner;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormMetadata;

public final class MetadataDao {

    private MetadataDao() {
    }

    /** The metadata id of a form number: the number itself where the form has a json, else null. */
    public static String getIdByNumber(String number, MetaCategory category) {
        return number == null || Runner.formJson(number).isEmpty() ? null : number;
    }

    /** The form's controls, or (Entity) the fields of the form's entity; null for an unknown id. */
    public static AbstractMetadata readRuntimeMeta(String id, MetaCategory category) {
        JSONObject form = id == null ? new JSONObject() : Runner.formJson(id);
        if (form.isEmpty()) {
            return null;
        }
        return category == MetaCategory.Entity ? new EntityMetadata(EntityMetadataCache.getDataEntityType(form.getString("entity")))
                : new FormMetadata(form);
    }
}
