// Replacement for the hbp module's HREntityHelper: the metadata of entities, read through the host stand-in's entity types.
package kd.hr.hbp.business.servicehelper;

import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;

public final class HREntityHelper {

    private HREntityHelper() {
    }

    /** The fields an entity declares, by name. */
    public static Map<String, IDataEntityProperty> getAllFields(String entityName) {
        return EntityMetadataCache.getDataEntityType(entityName).getAllFields();
    }
}
