/*
 * The attachment type domain service over hspm_attachmenttype.
 */
package kd.hr.hspm.business.domain.attachment.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AttachmentTypeDomainServiceImpl implements IAttachmentTypeDomainService {

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_attachmenttype");

    /**
     * The fields, filters and order text, such as "number ASC", go unchanged to a helper bound to
     * hspm_attachmenttype, which sorts the matching types as it queries them.
     */
    @Override
    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        return helper.query(selectFields, filters, orderBy);
    }
}
