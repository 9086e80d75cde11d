// Stand-in for the host platform's LoadCustomControlMetasArgs: a form's metadata loading; plug-ins add the metadata of controls built at run time (maps with the "id" of their container and its "items").
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.form.FormShowParameter;

public class LoadCustomControlMetasArgs extends EventObject {

    private final List<Map<String, Object>> items = new ArrayList<>();

    public LoadCustomControlMetasArgs(FormShowParameter source) {
        super(source);
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }
}
