/*
 * Declares server endpoint constants, integer result codes, and two callbacks, one taking a JSON
 * string and one taking an int result. The full URLs come in pairs per host, one plain and one enc
 * endpoint, and their path parts match SUB_URL1 and SUB_URL2. Interface fields are implicitly
 * public, static and final, so every value here is a constant. The device group and the first
 * legacy group point at the same two URLs.
 */
package com.sydefen.net;

public interface INetResponse {

    /** 鉴权Url */
    public static final String AUTH = "http://version.vendor.example/g_sdkauth.php";
    public static final String SUB_URL1 = "/pda_mao_api.php";
    public static final String SUB_URL2 = "/pda_mao_enc_api.php";

    /** 老的设备获取接口，是否注册到老平台 */
    public static final String ALARM_SET_URL_CHK_FR = "https://tdlbs.vendor.example/partner_get_old_devices_list.php";

    /** 跟设备相关的接口 */
    public static final String ALARM_SET_URL1 = "https://lbs.pushservice.example/pda_mao_api.php";
    public static final String ALARM_SET_URL2 = "https://lbs.pushservice.example/pda_mao_enc_api.php";
    /** 跟老平台相关的接口 */
    public static final String ALARM_SET_URL_LT_CN1 = "https://lbs.pushservice.example/pda_mao_api.php";
    public static final String ALARM_SET_URL_LT_CN2 = "https://lbs.pushservice.example/pda_mao_enc_api.php";
    /** 跟另一个老平台相关的接口 */
    public static final String ALARM_SET_URL_TD_FR1 = "https://tdpush.pushservice.example/pda_mao_api.php";
    public static final String ALARM_SET_URL_TD_FR2 = "https://tdpush.pushservice.example/pda_mao_enc_api.php";

    /**
     *
     * @param json
     *            请注意json的空标志，接口会返回null,指针会报错,你需要判断空字符，如果空则在此次赋值json="null"
     */
    public void onJsonObject(String json);

    /**
     * Result codes for onResult: SUCCESSFUL through TOKEN_ERROR run from 1 to 6, COMMUNICATE_ERROR
     * and ERROR_KEY are negative, and REQUEST_COMPLETE is 100.
     */
    public static int REQUEST_COMPLETE = 100;

    public static int SUCCESSFUL = 1;

    public static int FAILURE = 2;

    public static int PARAMETER_ERROR = 3;

    public static int DEVICE_INFO_ERROR = 4;

    public static int ILLEGAL_KEY = 5;

    public static int TOKEN_ERROR = 6;

    public static int COMMUNICATE_ERROR = -1;

    public static int ERROR_KEY = -10;

    public void onResult(int res);


}
