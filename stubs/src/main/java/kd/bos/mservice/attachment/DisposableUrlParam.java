// Stand-in for the host platform's DisposableUrlParam: what a one-time attachment url is bound to: a path, an entity, a record and a permission item.
package kd.bos.mservice.attachment;

public class DisposableUrlParam {

    private String entityNum;
    private String path;
    private String permItem;
    private Long pkId;

    public String getEntityNum() {
        return entityNum;
    }

    public void setEntityNum(String entityNum) {
        this.entityNum = entityNum;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPermItem() {
        return permItem;
    }

    public void setPermItem(String permItem) {
        this.permItem = permItem;
    }

    public Long getPkId() {
        return pkId;
    }

    public void setPkId(Long pkId) {
        this.pkId = pkId;
    }
}
