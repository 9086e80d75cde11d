// Replacement for the hbp module's HRAppCache: the shared cache of an app, kept in memory for as long as the store it belongs to is the current one.
package kd.hr.hbp.common.cache;

import java.util.HashMap;
import java.util.Map;

import host.Store;

public final class HRAppCache implements IHRAppCache {

    private static final Map<String, Object> VALUES = new HashMap<>();
    private static Store store;

    private final String appId;

    private HRAppCache(String appId) {
        this.appId = appId;
    }

    public static IHRAppCache get(String appId) {
        return new HRAppCache(appId);
    }

    private static synchronized Map<String, Object> values() {
        if (store != Store.current()) {
            VALUES.clear();
            store = Store.current();
        }
        return VALUES;
    }

    @Override
    public <T> T get(String key, Class<T> type) {
        synchronized (HRAppCache.class) {
            return type.cast(values().get(appId + "/" + key));
        }
    }

    @Override
    public void put(String key, Object value) {
        synchronized (HRAppCache.class) {
            values().put(appId + "/" + key, value);
        }
    }

    @Override
    public void remove(String key) {
        synchronized (HRAppCache.class) {
            values().remove(appId + "/" + key);
        }
    }
}
