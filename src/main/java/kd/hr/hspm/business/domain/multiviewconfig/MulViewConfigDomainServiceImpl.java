/*
 * Reads the file view schemes (hspm_fileview) through the entity's service helper.
 */
package kd.hr.hspm.business.domain.multiviewconfig;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class MulViewConfigDomainServiceImpl implements IMulViewConfigDomainService {

    /**
     * One shared instance, handed out by the interface's getInstance; its only state is the helper
     * below, so every caller reads through the same helper.
     */
    static final IMulViewConfigDomainService INSTANCE = new MulViewConfigDomainServiceImpl();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_fileview");

    @Override
    public DynamicObject load(Object pk) {
        // The scheme is looked up by its primary key through the helper bound to hspm_fileview.
        return helper.queryOne(pk);
    }
}
