// Stand-in for the host platform's MobileBillShowParameter: what a mobile bill form is opened with.
package kd.bos.bill;

public class MobileBillShowParameter extends BillShowParameter {
}
