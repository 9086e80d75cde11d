/*
 * What an image handed to AI recognition of certificates shows, so that the recognition reads it
 * as such.
 */
package kd.hr.hspm.common.enums;

public enum CertAiRecognitionTypeEnum {

    /** The portrait side of a resident identity card. */
    ID_CARD_PORTRAIT,

    /** The national emblem side of a resident identity card. */
    ID_CARD_EMBLEM,

    /** A certificate of separation from a former employer. */
    SEPARATION_CERTIFICATE
}
