/*
 * Domain service of the person attachment types (hspm_attachmenttype).
 */
package kd.hr.hspm.business.domain.attachment.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hspm.business.ServiceFactory;

public interface IAttachmentTypeDomainService {

    static IAttachmentTypeDomainService getInstance() {
        return ServiceFactory.getService(IAttachmentTypeDomainService.class);
    }

    /**
     * The attachment types that pass the filters.
     *
     * @param selectFields the fields wanted
     * @param filters      the filters
     * @param orderBy      the order, such as "number ASC"
     */
    DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy);
}
