/*
 * The managed attachment domain service over hspm_attachmentmanage.
 */
package kd.hr.hspm.business.domain.attachment.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Each query is handed unchanged to a service helper bound to the hspm_attachmentmanage entity, so
 * the selected fields and filters apply directly to that entity's rows.
 */
public class AttachmentManageDomainServiceImpl implements IAttachmentManageDomainService {

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_attachmentmanage");

    @Override
    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return helper.query(selectFields, filters);
    }
}
