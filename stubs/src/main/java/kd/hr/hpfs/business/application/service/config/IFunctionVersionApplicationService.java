// Replacement for the hpfs module's IFunctionVersionApplicationService: the function version in force for business entities (hpfs_functionversion rows: {"entity", "version", and per scene the page to open, such as "quick"}).
package kd.hr.hpfs.business.application.service.config;

import java.util.List;
import java.util.Map;

public interface IFunctionVersionApplicationService {

    static IFunctionVersionApplicationService getInstance() {
        return new FunctionVersionApplicationServiceImpl();
    }

    /** The version in force of each entity that has one. */
    Map<String, String> batchGetCurrentEffectVersion(List<String> entities);

    /** The page the entity's version opens in the scene; the entity's own form when none is set. */
    String getTargetPage(String entity, String scene);
}
