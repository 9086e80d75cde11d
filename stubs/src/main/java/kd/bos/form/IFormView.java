// Stand-in for the host platform's IFormView: the view a plug-in works on.
package kd.bos.form;

public interface IFormView {

    FormShowParameter getFormShowParameter();

    void showForm(FormShowParameter parameter);
}
