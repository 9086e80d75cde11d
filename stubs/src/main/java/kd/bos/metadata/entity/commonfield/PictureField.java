// Stand-in for the host platform's PictureField: a field that holds a picture.
package kd.bos.metadata.entity.commonfield;

public class PictureField extends Field {
}
