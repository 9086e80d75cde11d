// Stand-in for the host platform's MulBasedataDynamicObjectCollection: the value of a multi-select reference field; each row holds one pick under fbasedataid.
package kd.bos.dataentity.entity;

public class MulBasedataDynamicObjectCollection extends DynamicObjectCollection {
}
