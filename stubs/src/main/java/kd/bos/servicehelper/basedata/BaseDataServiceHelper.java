// Stand-in for the host platform's BaseDataServiceHelper: the stand-in caches no base data, so clearing a cache has nothing to drop.
package kd.bos.servicehelper.basedata;

import kd.bos.dataentity.entity.DynamicObject;

public final class BaseDataServiceHelper {

    private BaseDataServiceHelper() {
    }

    public static void clearCache(DynamicObject dataEntity) {
    }
}
