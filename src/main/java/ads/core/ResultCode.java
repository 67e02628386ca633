/*
 * Two result codes: no ad, or an ad unit error.
 */
package ads.core;

public enum ResultCode {
    NO_AD, AD_UNIT_ERROR
}
