// Stand-in for the host platform's TipsListener: hears of a control's hover tips showing.
package kd.bos.form.control.events;

public interface TipsListener {

    void beforeShowTips(BeforeShowTipsEvent event);

    void afterShowTips(AfterShowTipsEvent event);
}
