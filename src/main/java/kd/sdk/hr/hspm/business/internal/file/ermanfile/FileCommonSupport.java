/*
 * Common support for the pages of a personnel file. The entities a person still has to fill in
 * for an information collection are kept in the page cache under "collect_entity_num", a map from
 * the entity number to its name.
 */
package kd.sdk.hr.hspm.business.internal.file.ermanfile;

import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;

public class FileCommonSupport {

    private final IFormView view;

    private final IPageCache pageCache;

    /**
     * @param pageCache the cache that keeps the entities to collect; null for the view's own
     */
    public FileCommonSupport(IFormView view, IPageCache pageCache) {
        this.view = view;
        this.pageCache = pageCache;
    }

    /**
     * Whether an entity is still to be collected on a page.
     *
     * @param collected true when the entity has just been collected: it is then taken off the list
     */
    @SuppressWarnings("unchecked")
    public boolean signEntityNeedCollect(IFormView pageView, String entityNumber, boolean collected) {
        IPageCache cache = pageCache != null ? pageCache : (pageView != null ? pageView : view).getPageCache();
        String text = cache.getBigObject("collect_entity_num");
        Map<String, Object> entities = text == null || text.isEmpty() ? null : SerializationUtils.fromJsonString(text, Map.class);
        if (entities == null || !entities.containsKey(entityNumber)) {
            return false;
        }
        if (collected) {
            entities.remove(entityNumber);
            cache.putBigObject("collect_entity_num", SerializationUtils.toJsonString(entities));
        }
        return true;
    }
}
