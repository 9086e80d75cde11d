// Stand-in for the host platform's embedded-page control in a form's metadata: its key is the embedded page's form id; with the entity that page shows.
package kd.bos.metadata.form.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.ControlAp;

public class EmbedFormAp extends ControlAp<EmbedFormAp> {

    private final String entityId;

    public EmbedFormAp(String key, LocaleString name, String entityId) {
        super(key, name);
        this.entityId = entityId;
    }

    public String getEntityId() {
        return entityId;
    }
}
