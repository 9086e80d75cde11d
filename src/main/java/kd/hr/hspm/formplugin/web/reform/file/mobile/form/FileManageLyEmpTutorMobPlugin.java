/*
 * Reuses the shared tutor plugin for the mobile form without changes.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import kd.hr.hspm.formplugin.web.reform.file.common.FileManageLyEmpTutorBasePlugin;

public final class FileManageLyEmpTutorMobPlugin extends FileManageLyEmpTutorBasePlugin {

}
