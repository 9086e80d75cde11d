/*
 * Lists the info groups of the profile home pages, read from the pages' metadata: each page embedded in the page's
 * layout, in its containers too, is a group, but for those of the head panel. A row per group: name, number (the
 * embedded page), sourcenumber (the entity it shows) and embedseq (its position in the list, from 1). For employee
 * self-service the groups of the PC page that the mobile page lacks follow those of the mobile page. Groups already chosen (the view's "selectgroup" parameter, comma-separated page numbers) and the
 * groups of the entities to filter out are left out of the rows.
 */
package kd.hr.hspm.business.reform.fileconfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.embedform.EmbedFormAp;

public class PageAnalysisService {

    public void analysisPageEntityType(IFormView view, String mobFormId, String pcFormId,
            DynamicObjectCollection showDys, Boolean self) {
        analysisPageEntityType(view, mobFormId, pcFormId, showDys, self, Collections.emptyList());
    }

    /** Adds a row to showDys for each group of the pages; the view may be null, then no group counts as chosen. */
    public void analysisPageEntityType(IFormView view, String mobFormId, String pcFormId,
            DynamicObjectCollection showDys, Boolean self, List<String> filterGroups) {
        List<EmbedFormAp> groups = groupsOf(mobFormId);
        if (Boolean.TRUE.equals(self) && pcFormId != null) {
            Set<String> numbers = new HashSet<>();
            groups.forEach(group -> numbers.add(number(group)));
            groupsOf(pcFormId).stream().filter(group -> !numbers.contains(number(group))).forEach(groups::add);
        }
        String selectGroup = view == null ? null : view.getFormShowParameter().getCustomParam("selectgroup");
        Set<String> selected = selectGroup == null ? Collections.emptySet() : new HashSet<>(Arrays.asList(selectGroup.split(",")));
        for (int index = 0; index < groups.size(); index++) {
            EmbedFormAp group = groups.get(index);
            if (selected.contains(number(group)) || filterGroups.contains(group.getEntityId())) {
                continue;
            }
            DynamicObject row = showDys.addNew();
            row.set("name", group.getName());
            row.set("number", number(group));
            row.set("sourcenumber", group.getEntityId());
            row.set("embedseq", index + 1);
        }
    }

    /** Orders the rows by the position that sortMap gives the value of their key field; rows it lacks go last, in order. */
    public void sortShowList(DynamicObjectCollection showDys, Map<String, Integer> sortMap, String key) {
        showDys.sort(Comparator.comparingInt(dy -> sortMap.getOrDefault(dy.getString(key), Integer.MAX_VALUE)));
    }

    private List<EmbedFormAp> groupsOf(String formId) {
        List<EmbedFormAp> groups = new ArrayList<>();
        AbstractMetadata metadata = MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(formId, MetaCategory.Form), MetaCategory.Form);
        if (metadata instanceof FormMetadata) {
            addEmbeds(((FormMetadata) metadata).getItems(), groups);
        }
        return groups;
    }

    private static void addEmbeds(List<ControlAp<?>> items, List<EmbedFormAp> groups) {
        for (ControlAp<?> ap : items) {
            if (ap instanceof EmbedFormAp && ((EmbedFormAp) ap).getShowParam() != null) {
                groups.add((EmbedFormAp) ap);
            } else if (ap instanceof ContainerAp && !"flexpanelaphead".equals(ap.getKey())) {
                addEmbeds(((ContainerAp<?>) ap).getItems(), groups);
            }
        }
    }

    private static String number(EmbedFormAp group) {
        return group.getShowParam().getRefFormNumber();
    }
}
