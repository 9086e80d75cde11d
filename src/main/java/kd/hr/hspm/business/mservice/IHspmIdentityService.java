/*
 * Checks of identity numbers by the rules kept for the country that issued them.
 */
package kd.hr.hspm.business.mservice;

public interface IHspmIdentityService {

    /**
     * Whether an identity number fits the rule kept for the country code (and the credential type,
     * when one is given).
     *
     * @param credentialsTypeId the credential type whose rule applies; null for the country's rule for any type
     * @param countryCode       the code of the country that issued the number, such as CN01 for mainland China
     * @param number            the identity number
     * @return whether the number fits the rule; null when no rule is kept, so the caller decides
     */
    Boolean validIdentityCardNo(Long credentialsTypeId, String countryCode, String number);
}
