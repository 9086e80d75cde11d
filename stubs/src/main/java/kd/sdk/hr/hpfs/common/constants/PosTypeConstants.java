// Replacement for the hpfs module's PosTypeConstants: the ids of the post types (hbss_postype) that the code tells apart.
package kd.sdk.hr.hpfs.common.constants;

public interface PosTypeConstants {

    /** Dispatch: a post held while sent to another organisation. */
    Long DISPATCH = 1030L;
}
