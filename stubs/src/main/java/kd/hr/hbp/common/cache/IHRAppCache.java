// Replacement for the hbp module's IHRAppCache: an app's shared cache of values by key.
package kd.hr.hbp.common.cache;

public interface IHRAppCache {

    <T> T get(String key, Class<T> type);

    void put(String key, Object value);

    void remove(String key);
}
