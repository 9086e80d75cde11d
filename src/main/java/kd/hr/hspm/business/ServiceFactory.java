/*
 * Hands out the app's business services by their interface.
 */
package kd.hr.hspm.business;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import kd.hr.hspm.business.domain.airecognition.service.ICetAiRecognitionDomainService;
import kd.hr.hspm.business.domain.airecognition.service.impl.CetAiRecognitionDomainServiceImpl;
import kd.hr.hspm.business.domain.attachment.service.AttachmentManageDomainServiceImpl;
import kd.hr.hspm.business.domain.attachment.service.AttachmentTypeDomainServiceImpl;
import kd.hr.hspm.business.domain.attachment.service.IAttachmentManageDomainService;
import kd.hr.hspm.business.domain.attachment.service.IAttachmentTypeDomainService;
import kd.hr.hspm.business.mservice.HspmIdentityServiceImpl;
import kd.hr.hspm.business.mservice.IHspmIdentityService;
import kd.hr.hspm.business.mservice.IHspmOcrService;

/**
 * Static registry from a service interface to a supplier of its implementation; the map and
 * constructor are private, so getService is the only way to reach it.
 */
public final class ServiceFactory {

    /**
     * Filled once by the static initializer below and only read after that, through getService.
     */
    private static final Map<Class<?>, Supplier<?>> SERVICES = new HashMap<>(16);

    static {
        // Each constructor reference builds a new instance on every getService call. The
        // IHspmOcrService entry instead calls the interface's own getInstance each time.
        SERVICES.put(ICetAiRecognitionDomainService.class, CetAiRecognitionDomainServiceImpl::new);
        SERVICES.put(IHspmOcrService.class, IHspmOcrService::getInstance);
        SERVICES.put(IAttachmentTypeDomainService.class, AttachmentTypeDomainServiceImpl::new);
        SERVICES.put(IAttachmentManageDomainService.class, AttachmentManageDomainServiceImpl::new);
        SERVICES.put(IHspmIdentityService.class, HspmIdentityServiceImpl::new);
    }

    /**
     * No instances; all use goes through the static getService.
     */
    private ServiceFactory() {
    }

    /**
     * The service that implements an interface.
     *
     * @throws IllegalArgumentException when no service implements it
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        // Lookup is by the exact Class key. Passing an implementation class, for example
        // CetAiRecognitionDomainServiceImpl.class, finds nothing and throws. A null type also
        // finds nothing, and then type.getName() throws NullPointerException.
        Supplier<?> service = SERVICES.get(type);
        if (service == null) {
            throw new IllegalArgumentException("no service for " + type.getName());
        }
        // The unchecked cast relies on each supplier yielding an implementation of its key. An
        // entry whose supplier does not would surface as a ClassCastException at the caller's
        // assignment, not here.
        return (T) service.get();
    }
}
