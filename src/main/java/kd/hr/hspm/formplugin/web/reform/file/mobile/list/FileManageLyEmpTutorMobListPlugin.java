package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

import kd.hr.hspm.formplugin.web.reform.file.common.FileManageLyEmpTutorListBasePlugin;

/**
 * 培养关系移动端列表插件
 */
public final class FileManageLyEmpTutorMobListPlugin extends FileManageLyEmpTutorListBasePlugin {
	
}
