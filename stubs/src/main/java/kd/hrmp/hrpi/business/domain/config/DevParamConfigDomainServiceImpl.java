// Replacement for the hrpi module's DevParamConfigDomainServiceImpl: reads hrpi_devparamconfig rows ({"businesskey", "businessvalue"}) from the host stand-in's store, one value a row.
package kd.hrmp.hrpi.business.domain.config;

import java.util.List;
import java.util.stream.Collectors;

import host.Store;
import kd.bos.orm.query.QFilter;

public class DevParamConfigDomainServiceImpl implements IDevParamConfigDomainService {

    @Override
    public List<String> queryBusinessValueListByBusinessKey(String businessKey) {
        return Store.current().query("hrpi_devparamconfig", new QFilter("businesskey", "=", businessKey)).stream()
                .map(row -> row.getString("businessvalue")).collect(Collectors.toList());
    }
}
