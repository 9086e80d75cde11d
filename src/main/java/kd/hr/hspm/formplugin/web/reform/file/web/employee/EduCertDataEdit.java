package kd.hr.hspm.formplugin.web.reform.file.web.employee;

/**
 * 教育经历表单插件
 */
public final class EduCertDataEdit {
}
