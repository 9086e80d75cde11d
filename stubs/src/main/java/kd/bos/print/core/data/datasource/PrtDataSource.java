// Stand-in for the host platform's print data source: named by the entity whose rows it gives.
package kd.bos.print.core.data.datasource;

public class PrtDataSource {

    private final String dsName;

    public PrtDataSource(String dsName) {
        this.dsName = dsName;
    }

    public String getDsName() {
        return dsName;
    }
}
