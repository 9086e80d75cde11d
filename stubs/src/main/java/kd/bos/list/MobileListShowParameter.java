// Stand-in for the host platform's MobileListShowParameter: what a mobile list is opened with.
package kd.bos.list;

public class MobileListShowParameter extends ListShowParameter {
}
