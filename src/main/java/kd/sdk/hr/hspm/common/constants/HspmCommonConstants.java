/*
 * Constants shared by the personnel-file plug-ins; a plug-in takes them in by implementing this
 * interface. NUMBER_<n>_ID is the id of the preset credential type numbered n (1010 the resident
 * identity card of mainland China, 1020 the passport, ..., 1150 any other credential); the preset
 * genders use the same ids, 1010 male and 1020 female.
 */
package kd.sdk.hr.hspm.common.constants;

public interface HspmCommonConstants {

    Long NUMBER_1010_ID = 1010L;
    Long NUMBER_1020_ID = 1020L;
    Long NUMBER_1030_ID = 1030L;
    Long NUMBER_1040_ID = 1040L;
    Long NUMBER_1050_ID = 1050L;
    Long NUMBER_1060_ID = 1060L;
    Long NUMBER_1070_ID = 1070L;
    Long NUMBER_1080_ID = 1080L;
    Long NUMBER_1090_ID = 1090L;
    Long NUMBER_1100_ID = 1100L;
    Long NUMBER_1110_ID = 1110L;
    Long NUMBER_1120_ID = 1120L;
    Long NUMBER_1130_ID = 1130L;
    Long NUMBER_1140_ID = 1140L;
    Long NUMBER_1150_ID = 1150L;
}
