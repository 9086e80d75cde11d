// Stand-in for the host platform's ImageAp: the metadata of an image.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class ImageAp extends ControlAp<ImageAp> {

    public void setImageKey(String imageKey) {
        set("imageKey", imageKey);
    }

    public void setRadius(String radius) {
        set("radius", radius);
    }
}
