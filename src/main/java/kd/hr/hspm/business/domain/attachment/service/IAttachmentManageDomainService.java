/*
 * Domain service of the managed person attachments (hspm_attachmentmanage).
 */
package kd.hr.hspm.business.domain.attachment.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hspm.business.ServiceFactory;

public interface IAttachmentManageDomainService {

    static IAttachmentManageDomainService getInstance() {
        return ServiceFactory.getService(IAttachmentManageDomainService.class);
    }

    /**
     * The managed attachments that pass the filters.
     *
     * @param selectFields the fields wanted
     * @param filters      the filters
     */
    DynamicObject[] query(String selectFields, QFilter[] filters);
}
