// Stand-in for the host platform's LocaleDynamicObjectCollection: the language rows of a multi-language value (id, language, text).
package kd.bos.dataentity.entity;

public class LocaleDynamicObjectCollection extends DynamicObjectCollection {
}
