// Stand-in for the host platform's OrmLocaleValue: a multi-language field value, loaded from a json object of language codes.
package kd.bos.dataentity.entity;

public class OrmLocaleValue extends LocaleString {
}
