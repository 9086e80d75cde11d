/*
 * Field types of personnel-file fields as the file views and the change-request rows name them
 * ("fieldtype", "type"), each with the simple class name of the entity property that holds such a
 * field.
 */
package kd.sdk.hr.hspm.common.enums;

public enum FieldTypeEnum {

    TEXT("text", "TextProp"),
    COMBO("combo", "ComboProp"),
    BASEDATA("basedata", "BasedataProp"),
    DATE("date", "DateProp"),
    DECIMAL("decimal", "DecimalProp"),
    CHECKBOX("checkbox", "BooleanProp"),
    PICTURE("picture", "PictureProp"),
    ATTACHMENT("attachment", "AttachmentProp");

    private final String type;
    private final String codeSimpleName;

    FieldTypeEnum(String type, String codeSimpleName) {
        this.type = type;
        this.codeSimpleName = codeSimpleName;
    }

    public String getType() {
        return type;
    }

    public String getCodeSimpleName() {
        return codeSimpleName;
    }

    /**
     * The field type named, or null for a name that is none of them.
     */
    public static FieldTypeEnum geCodeByFieldType(Object fieldType) {
        for (FieldTypeEnum value : values()) {
            if (value.type.equals(fieldType)) {
                return value;
            }
        }
        return null;
    }
}
