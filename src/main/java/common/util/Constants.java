package common.util;

/**
 * The vendor web SDK's server and the message codes its handlers receive.
 */
public class Constants {
	public static String server = "127.0.0.1";

	public static final int GET_DEVLIST_F = 0;
	public static final int LOGIN = 1;
	public static final int LOGIN_OK = 2;
	public static final int GET_DEVLIST_S = 7;
	public static final int ADD_DEV_S = 10;
	public static final int ADD_DEV_F = -10;
}
