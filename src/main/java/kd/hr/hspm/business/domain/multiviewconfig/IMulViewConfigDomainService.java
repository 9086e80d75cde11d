/*
 * Domain service of the file view schemes (hspm_fileview): the profile's multi-view configurations.
 */
package kd.hr.hspm.business.domain.multiviewconfig;

import kd.bos.dataentity.entity.DynamicObject;

public interface IMulViewConfigDomainService {

    static IMulViewConfigDomainService getInstance() {
        return MulViewConfigDomainServiceImpl.INSTANCE;
    }

    /** The stored scheme with this id, or null. */
    DynamicObject load(Object pk);
}
