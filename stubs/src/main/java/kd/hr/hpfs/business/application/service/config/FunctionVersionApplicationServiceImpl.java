// Replacement for the hpfs module's FunctionVersionApplicationServiceImpl: reads hpfs_functionversion rows from the host stand-in's store.
package kd.hr.hpfs.business.application.service.config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class FunctionVersionApplicationServiceImpl implements IFunctionVersionApplicationService {

    @Override
    public Map<String, String> batchGetCurrentEffectVersion(List<String> entities) {
        Map<String, String> versions = new LinkedHashMap<>();
        for (DynamicObject row : Store.current().query("hpfs_functionversion", new QFilter("entity", "in", entities))) {
            versions.put(row.getString("entity"), row.getString("version"));
        }
        return versions;
    }

    @Override
    public String getTargetPage(String entity, String scene) {
        List<DynamicObject> rows = Store.current().query("hpfs_functionversion", new QFilter("entity", "=", entity));
        String page = rows.isEmpty() ? null : rows.get(0).getString(scene);
        return page == null ? entity : page;
    }
}
