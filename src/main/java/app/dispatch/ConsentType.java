/*
 * The consent types, used as keys in the consent settings' EnumMaps.
 */
package app.dispatch;

public enum ConsentType {
    AD_STORAGE,
    ANALYTICS_STORAGE,
    AD_USER_DATA
}
