// Stand-in for the host platform's PictureProp: a field that holds a picture.
package kd.bos.entity.property;

public class PictureProp extends FieldProp {

    public PictureProp(String name) {
        super(name);
    }
}
