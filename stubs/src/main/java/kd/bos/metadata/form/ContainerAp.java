// Stand-in for the host platform's ContainerAp: the metadata of a control that holds others.
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.form.container.Container;
import kd.bos.form.control.Control;

public class ContainerAp<T extends ContainerAp<?>> extends ControlAp<T> {

    private final List<ControlAp<?>> items = new ArrayList<>();

    public List<ControlAp<?>> getItems() {
        return items;
    }

    /** The container's metadata with that of the controls it holds under "items". */
    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("items", items.stream().map(ControlAp::createControl).collect(Collectors.toList()));
        return control;
    }

    /** The container with the runtime controls of the controls it holds. */
    @Override
    public Control buildRuntimeControl() {
        Container container = (Container) super.buildRuntimeControl();
        items.forEach(item -> container.getItems().add(item.buildRuntimeControl()));
        return container;
    }

    @Override
    protected Control newControl() {
        return new Container();
    }
}
