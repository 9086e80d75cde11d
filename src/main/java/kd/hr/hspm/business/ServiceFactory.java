/*
 * Hands out the app's services by their interface: one implementation each, made once.
 */
package kd.hr.hspm.business;

import java.util.HashMap;
import java.util.Map;

import kd.hr.hspm.business.domain.attachment.service.AttachmentManageDomainServiceImpl;
import kd.hr.hspm.business.domain.attachment.service.AttachmentTypeDomainServiceImpl;
import kd.hr.hspm.business.domain.attachment.service.IAttachmentManageDomainService;
import kd.hr.hspm.business.domain.attachment.service.IAttachmentTypeDomainService;

public final class ServiceFactory {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(IAttachmentTypeDomainService.class, new AttachmentTypeDomainServiceImpl());
        SERVICES.put(IAttachmentManageDomainService.class, new AttachmentManageDomainServiceImpl());
    }

    private ServiceFactory() {
    }

    public static <T> T getService(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            throw new IllegalArgumentException("no service " + type.getName());
        }
        return type.cast(service);
    }
}
