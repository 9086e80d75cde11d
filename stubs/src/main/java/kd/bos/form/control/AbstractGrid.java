// Stand-in for the host platform's AbstractGrid: a grid; the cell styles set are shown.
package kd.bos.form.control;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.report.CellStyle;
import kd.bos.mvc.form.FormView;

public class AbstractGrid extends Control {

    public void setCellStyle(List<CellStyle> styles) {
        ((FormView) getView()).show("cell styles " + getKey() + ": "
                + styles.stream().map(CellStyle::toString).collect(Collectors.joining("; ")));
    }
}
