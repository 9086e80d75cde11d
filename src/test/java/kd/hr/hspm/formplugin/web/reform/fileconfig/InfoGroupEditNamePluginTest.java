/*
 * Checks the group rename dialog on its own and as the scheme editor opens it. The dialog gets the
 * current multilingual name and the group number as parameters. On OK it either closes and returns
 * the new name as JSON with the number, or it shows a tip and stays open.
 */
package kd.hr.hspm.formplugin.web.reform.fileconfig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class InfoGroupEditNamePluginTest extends RunnerTestCase {

    /**
     * This is the current name as a language map, plus the group number the dialog edits. Each
     * test sets maingroupname against it.
     */
    static final String FORM = "hspm_fileviewgroupedit?maingroupname={\"zh_CN\":\"证件信息\",\"en_US\":\"Credentials\"}&maingroupnumber=hspm_percre_e";

    @Test
    public void aChangedNameGoesBackAsJsonWithTheGroupNumber() throws Exception {
        String printed = run("{}", FORM, "set", "maingroupname", "{\"zh_CN\":\"证件信息\",\"en_US\":\"ID\"}", "click", "btnok");
        // The returned name is serialised again, so its language keys come back in another order
        // than the one set.
        assertTrue(printed, printed.contains("closed, returned {maingroupname={\"en_US\":\"ID\",\"zh_CN\":\"证件信息\"}, maingroupnumber=hspm_percre_e}"));
    }

    @Test
    public void anUnchangedOrEmptyNameIsRefused() throws Exception {
        // A name that differs only in letter case counts as unchanged. An empty Chinese name gets
        // the same tip.
        String sameButCase = run("{}", FORM, "set", "maingroupname", "{\"zh_CN\":\"证件信息\",\"en_US\":\"CREDENTIALS\"}", "click", "btnok");
        String empty = run("{}", FORM, "set", "maingroupname", "{\"zh_CN\":\"\",\"en_US\":\"ID\"}", "click", "btnok");
        for (String printed : new String[]{sameButCase, empty}) {
            assertTrue(printed, printed.contains("> click btnok\nhspm_fileviewgroupedit: tip: 请确认修改信息组名称。"));
            assertFalse(printed, printed.contains("closed"));
        }
    }

    @Test
    public void theEditorsNameRenamesTheGroupUnlessAnotherGroupHasIt() throws Exception {
        // Opens scheme 1 and selects the credentials node, then renames it twice. The first name
        // is 基本信息, which hspm_employee_e already has, so it is refused. The second, 证件, is taken,
        // and the node then shows it with its field count of 2.
        String printed = run(MulViewConfigPluginTest.DATA, "hspm_fileview?pk=1&status=EDIT", "node", "mainareatree", MulViewConfigPluginTest.PERCRE,
                "click", "editgroup", "set", "maingroupname", "{\"zh_CN\":\"基本信息\"}", "click", "btnok",
                "click", "editgroup", "set", "maingroupname", "{\"zh_CN\":\"证件\"}", "click", "btnok");
        assertTrue(printed, printed.contains("params={maingroupnumber=hspm_percre_e, maingroupname={\"zh_CN\":\"证件信息\"}} callBack=editGroupCallBack"));
        assertTrue(printed, printed.contains("tip: 该名字的信息组已经存在。"));
        assertTrue(printed, printed.contains("hspm_percredv#hspm_percre_e \"证件(2) \"]"));
    }
}
