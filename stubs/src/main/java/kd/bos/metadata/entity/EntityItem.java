// Stand-in for the host platform's EntityItem: an element of an entity's metadata.
package kd.bos.metadata.entity;

import kd.bos.metadata.AbstractElement;

public abstract class EntityItem<T> extends AbstractElement {
}
