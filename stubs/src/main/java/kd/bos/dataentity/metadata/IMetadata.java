// Stand-in for the host platform's IMetadata: an element of metadata, by its name.
package kd.bos.dataentity.metadata;

public interface IMetadata {

    String getName();
}
