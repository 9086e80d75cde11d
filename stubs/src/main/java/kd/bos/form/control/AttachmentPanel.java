// Stand-in for the host platform's AttachmentPanel: a panel of attachment files.
package kd.bos.form.control;

public class AttachmentPanel extends Control {
}
