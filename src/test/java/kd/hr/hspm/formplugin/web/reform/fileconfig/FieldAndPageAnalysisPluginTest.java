/*
 * Drives the field and group picker forms through the runner and checks what each returns when
 * btnok is clicked. Each test opens a picker over empty data. The form spec passes the picker's
 * custom parameters: the analysed region and entity, the field region type, and what is already
 * chosen or filtered out. The test then clicks grid rows and btnok, and looks for the returned
 * data in the printed log.
 */
package kd.hr.hspm.formplugin.web.reform.fileconfig;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class FieldAndPageAnalysisPluginTest extends RunnerTestCase {

    @Test
    public void fieldPickerOffersTheTabsUnchosenFieldsAndReturnsTheSelectedRows() throws Exception {
        // credentialstype is already chosen, so it is not offered. Rows 0 and 2 then come back as
        // credentialsnumber and isnofixedterm, each carrying the page as embednumber and the
        // entity as entitynumber.
        String printed = run("{}", "hspm_fileviewfield?analyregion=hspm_percredv&analyregionentityaumber=hspm_percre_e"
                + "&fieldregiontype=groupfield&tabtype=tabtext&selectfield=credentialstype", "rows", "entryentity", "0,2", "click", "btnok");
        assertTrue(printed, printed.contains("closed, returned {data=[{fieldnumber=credentialsnumber, fieldname=证件号码, fieldtype=Field,"
                + " isrequired=true, isedit=true, category=0, baseentityid=hspm_percre_e, embednumber=hspm_percredv, entitynumber=hspm_percre_e},"
                + " {fieldnumber=isnofixedterm, fieldname=是否永久有效, fieldtype=Field, isrequired=false, isedit=true, category=0,"));
    }

    @Test
    public void headerFieldPickerOffersEveryEntitysFieldsAndNoSelectionReturnsNothing() throws Exception {
        // The header region with the fieldfield type lists fields of more than one entity. Row 0
        // comes from hrpi_pernontsprop, and row 7 comes from hrpi_percontact.
        String header = run("{}", "hspm_fileviewfield?analyregion=hspm_dynfileheadreform&analyregionentityaumber=hspm_dynfileheadreform"
                + "&fieldregiontype=fieldfield", "rows", "entryentity", "0,7", "click", "btnok");
        assertTrue(header, header.contains("{data=[{fieldnumber=headsculpture, fieldname=头像, fieldtype=PictureField, isrequired=false, isedit=true,"
                + " category=1, baseentityid=hrpi_pernontsprop"));
        assertTrue(header, header.contains("{fieldnumber=phone, fieldname=手机号码, fieldtype=Field, isrequired=false, isedit=true, category=0,"
                + " baseentityid=hrpi_percontact"));
        // With no row clicked, the picker closes with no returned data, so the line after the
        // click is a bare "closed".
        String none = run("{}", "hspm_fileviewfield?analyregion=hspm_percredv&analyregionentityaumber=hspm_percre_e", "click", "btnok");
        assertTrue(none, none.contains("> click btnok\nhspm_fileviewfield: closed\n"));
    }

    @Test
    public void groupPickerLeavesOutChosenAndFilteredGroups() throws Exception {
        // hspm_employeedv is already selected and hspm_pereduexp_e is filtered out, so row 0 is
        // the credentials group with embed sequence 2.
        String printed = run("{}", "hspm_fileviewinfogroup?analyregion=hspm_ermanfilereform&selectgroup=hspm_employeedv"
                + "&filtergroup=hspm_pereduexp_e", "rows", "entryentity", "0", "click", "btnok");
        assertTrue(printed, printed.contains("returned {data=[{name=证件信息, number=hspm_percredv, sourcenumber=hspm_percre_e, embedseq=2}]}"));
    }
}
