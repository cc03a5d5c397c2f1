/*
 * Names the preference keys for the login account, password and ID, the device ID and the
 * first-install flag.
 */
package common.setting;

/**
 * Keys of the "sharefile" preferences.
 */
public class EditorKey {
	public static final String LOGINACCOUNT = "LOGINACCOUNT";
	public static final String LOGINPASSWORD = "LOGINPASSWORD";
	public static final String LOGINID = "LOGINID";
	public static final String PREF_DEVICE_ID = "PREF_DEVICE_ID";
	public static final String FIRSTINSTALL = "FIRSTINSTALL";
}
