// Stand-in for the host platform's MetaCategory: the kind of metadata asked for.
package kd.bos.metadata.dao;

public enum MetaCategory {
    Form, Entity
}
