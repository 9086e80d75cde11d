// Stand-in for the host platform's MobileFormShowParameter: what a mobile form is opened with.
package kd.bos.form;

public class MobileFormShowParameter extends FormShowParameter {
}
