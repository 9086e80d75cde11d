// Stand-in for the host platform's Lang: the languages texts come in.
package kd.bos.lang;

public enum Lang {
    zh_CN, en_US
}
