/*
 * The field tabs of an info group in a file view scheme: text, picture and attachment. Each tab has a page key that
 * is also the prefix of its columns ("tabtext"), a sub entry named after it ("tabtextentry"), the category value
 * that the saved scheme stores with each field ("0", "1", "2"), and a caption.
 */
package kd.hr.hspm.common.constants.attachenum;

import kd.bos.dataentity.resource.ResManager;

public enum FieldEntryNameEnum {

    TEXT("tabtext", "0", "文本"),
    PICTURE("tabimg", "1", "图片"),
    ATTACHMENT("tabattach", "2", "附件");

    private final String tabPre;
    private final String value;
    private final String tabName;

    FieldEntryNameEnum(String tabPre, String value, String tabName) {
        this.tabPre = tabPre;
        this.value = value;
        this.tabName = tabName;
    }

    /** The category stored for the fields of this tab. */
    public String getValue() {
        return value;
    }

    /** The sub entry of a tab: its page key followed by "entry". */
    private String entryName() {
        return tabPre + "entry";
    }

    /** The column prefix of a sub entry, for example "tabimg" for "tabimgentry"; null for an unknown entry. */
    public static String getTabPreByEntryName(String entryName) {
        for (FieldEntryNameEnum tab : values()) {
            if (tab.entryName().equals(entryName)) {
                return tab.tabPre;
            }
        }
        return null;
    }

    /** The sub entry that shows fields of a stored category; null for an unknown category. */
    public static String getEntryNameByValue(String value) {
        for (FieldEntryNameEnum tab : values()) {
            if (tab.value.equals(value)) {
                return tab.entryName();
            }
        }
        return null;
    }

    /** The category stored for the fields of a sub entry; null for an unknown entry. */
    public static String getValueByEntryName(String entryName) {
        for (FieldEntryNameEnum tab : values()) {
            if (tab.entryName().equals(entryName)) {
                return tab.value;
            }
        }
        return null;
    }

    /** The caption of a tab page, by its key; null for an unknown page. */
    public static String getTabNameByTabPre(String tabPre) {
        for (FieldEntryNameEnum tab : values()) {
            if (tab.tabPre.equals(tabPre)) {
                return ResManager.loadKDString(tab.tabName, "FieldEntryNameEnum_" + tab.ordinal(), "hr-hspm-common");
            }
        }
        return null;
    }
}
