// Stand-in for the host platform's IDataModelListener: told of a data model's events.
package kd.bos.entity.datamodel.events;

public interface IDataModelListener {
}
