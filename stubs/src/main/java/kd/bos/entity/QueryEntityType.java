// Stand-in for the host platform's QueryEntityType: the type of a query entity, which joins other entities' rows to the rows of its main entity.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;

public class QueryEntityType extends MainEntityType {

    private final DynamicObject query;

    /** The query from the entity's row: {main: entity, joins: [{entity, on: field of the main row, to: field of the joined row}]}. */
    public QueryEntityType(String name, LocaleString displayName, DynamicObject query) {
        super(name, displayName);
        this.query = query;
    }

    /** The stand-in's own: the entity whose rows the query lists. */
    public String getMainEntity() {
        return query.getString("main");
    }

    /** The stand-in's own: the entities joined to each main row, each under its own name. */
    public DynamicObjectCollection getJoins() {
        return query.getDynamicObjectCollection("joins");
    }
}
