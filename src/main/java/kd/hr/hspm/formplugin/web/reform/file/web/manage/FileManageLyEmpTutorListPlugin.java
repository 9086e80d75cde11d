package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import kd.hr.hspm.formplugin.web.reform.file.common.FileManageLyEmpTutorListBasePlugin;

/**
 * 档案管理_师徒关系 列表插件
 */
public final class FileManageLyEmpTutorListPlugin extends FileManageLyEmpTutorListBasePlugin {
}
