// Replacement for the hrpi module's IDevParamConfigDomainService: developer parameters (hrpi_devparamconfig), values listed by business key.
package kd.hrmp.hrpi.business.domain.config;

import java.util.List;

public interface IDevParamConfigDomainService {

    static IDevParamConfigDomainService getInstance() {
        return new DevParamConfigDomainServiceImpl();
    }

    /** The values stored under the business key; none when it has none. */
    List<String> queryBusinessValueListByBusinessKey(String businessKey);
}
