/*
 * Hands out the handler that shows a record of a personnel-file list for adding, editing or
 * viewing, opened from the file's home page.
 */
package kd.sdk.hr.hspm.business.internal.file.handler;

import kd.bos.form.plugin.AbstractFormPlugin;

public final class ERManFileAttEditViewHandlerFactory {

    private ERManFileAttEditViewHandlerFactory() {
    }

    /**
     * The handler for a list plug-in's record: pkId 0 for a new one; homeFormId is the file page the list sits in,
     * opKey "new", "modify" or "view".
     */
    public static ERManFileAttEditViewHandler getHandler(AbstractFormPlugin plugin, long pkId, String homeFormId, String opKey) {
        return new ERManFileAttEditViewHandler(plugin, pkId, homeFormId, opKey);
    }
}
