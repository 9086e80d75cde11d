// Stand-in for the host platform's AdvConAp: the metadata of an advanced container (a titled card with child panels).
package kd.bos.metadata.form.container;

import kd.bos.metadata.form.ContainerAp;

public class AdvConAp extends ContainerAp<AdvConAp> {
}
