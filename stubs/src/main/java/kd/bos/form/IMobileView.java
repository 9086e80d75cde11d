// Stand-in for the host platform's IMobileView: the view of a mobile form.
package kd.bos.form;

public interface IMobileView extends IFormView {
}
