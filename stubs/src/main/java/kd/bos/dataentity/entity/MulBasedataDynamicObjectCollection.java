// Stand-in for the host platform's MulBasedataDynamicObjectCollection: the values of a multi base data field; each row holds one under "fbasedataid".
package kd.bos.dataentity.entity;

public class MulBasedataDynamicObjectCollection extends DynamicObjectCollection {
}
