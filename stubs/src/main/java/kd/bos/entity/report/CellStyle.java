// Stand-in for the host platform's CellStyle: the look of one grid cell, by row and field.
package kd.bos.entity.report;

public class CellStyle {

    private int row;
    private String fieldKey;
    private String foreColor;

    public void setRow(int row) {
        this.row = row;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    /** The stand-in keeps no style beyond the colour. */
    public void setStyles() {
    }

    @Override
    public String toString() {
        return "row " + row + " " + fieldKey + " " + foreColor;
    }
}
