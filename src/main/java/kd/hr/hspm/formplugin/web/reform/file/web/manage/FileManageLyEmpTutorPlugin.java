package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import kd.hr.hspm.formplugin.web.reform.file.common.FileManageLyEmpTutorBasePlugin;

/**
 * 档案管理_师徒关系 表单插件
 */
public final class FileManageLyEmpTutorPlugin extends FileManageLyEmpTutorBasePlugin {
}
