/*
 * Checks identity numbers by the rules kept per country (hspm_identityrule: countrycode, an
 * optional credentialstype, and regex, the pattern the whole number must match). Without a rule it
 * gives no verdict.
 */
package kd.hr.hspm.business.mservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HspmIdentityServiceImpl implements IHspmIdentityService {

    private static final HRBaseServiceHelper RULE_HELPER = new HRBaseServiceHelper("hspm_identityrule");

    @Override
    public Boolean validIdentityCardNo(Long credentialsTypeId, String countryCode, String number) {
        QFilter filter = new QFilter("countrycode", "=", countryCode).and(credentialsTypeId == null
                ? new QFilter("credentialstype", "is null", null) : new QFilter("credentialstype", "=", credentialsTypeId));
        DynamicObject rule = RULE_HELPER.queryOriginalOne("regex", filter);
        if (rule == null) {
            return null;
        }
        return number != null && number.matches(rule.getString("regex"));
    }
}
