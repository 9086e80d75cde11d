/*
 * What OCR reads from the portrait side of an identity card of mainland China: the name, sex,
 * nation (without the word for nation), date of birth (yyyy-MM-dd), address and identity number.
 */
package kd.hr.hspm.common.entity.ocr;

public class IdCardBackResult {

    private String name;
    private String sex;
    private String nation;
    private String birth;
    private String address;
    private String idNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }
}
