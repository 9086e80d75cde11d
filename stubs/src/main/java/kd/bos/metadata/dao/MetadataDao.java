// Stand-in for the host platform's MetadataDao: a form's designer metadata, read from the form json's "items".
package kd.bos.metadata.dao;

import com.alibaba.fastjson.JSONObject;

import host.Runner;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.form.FormMetadata;

public final class MetadataDao {

    private MetadataDao() {
    }

    /** The metadata id of a form number: the number itself where the form has a json, else null. */
    public static String getIdByNumber(String number, MetaCategory category) {
        return number == null || Runner.formJson(number).isEmpty() ? null : number;
    }

    public static AbstractMetadata readRuntimeMeta(String id, MetaCategory category) {
        JSONObject form = id == null ? new JSONObject() : Runner.formJson(id);
        return form.isEmpty() ? null : new FormMetadata(form);
    }
}
