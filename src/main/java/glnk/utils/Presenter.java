/*
 * Posts a caller-built string to a fixed endpoint, one static method per endpoint, through the
 * shared HttpUtil singleton in form mode. Every method turns an empty or null response into "", so
 * callers never receive null and must treat "" as failure. The status constants split into
 * registration, password-change and SDK-authentication groups. Each group uses -1 for a network
 * failure and positive server codes from 1 for success. No method in this class reads these
 * constants.
 */
package glnk.utils;

import android.text.TextUtils;

public class Presenter {

    public static final int ST_AUTH_REG_ERR_NETWORD = -1;

    public static final int ST_AUTH_REG_ERR_SUCCESS = 1;         //注册成功
    public static final int ST_AUTH_REG_ERR_FAIL = 2;            //注册失败
    public static final int ST_AUTH_REG_ERR_PARAM = 3;           //注册参数错误
    public static final int ST_AUTH_REG_ERR_COMID = 4;           //序列号不存在
    public static final int ST_AUTH_REG_ERR_COMFLICT = 5;        //序列号冲突
    public static final int ST_AUTH_REG_ERR_REOPEN = 6;          //序列号已经开通，不允许重复开通
    /**
     * Codes 7 and 8 carry no description; they continue the positive registration sequence after
     * 6.
     */
    public static final int ST_AUTH_REG_ERR_VAS = 7;
    public static final int ST_AUTH_REG_ERR_MODE = 8;


    public static final int ST_AUTH_PWD_ERR_NETWORD = -1;

    public static final int ST_AUTH_PWD_ERR_SUCCESS = 1;         //修改成功
    public static final int ST_AUTH_PWD_ERR_FAIL = 2;            //修改失败
    public static final int ST_AUTH_PWD_ERR_PARAM = 3;           //参数错误
    public static final int ST_AUTH_PWD_ERR_COMID = 4;           //序列号不存在
    public static final int ST_AUTH_PWD_ERR_USERNAME = 5;        //用户名不存在
    public static final int ST_AUTH_PWD_ERR_OLD_PWD = 6;         //原始密码错误


    public static final int ST_AUTH_SDK_ERR_NETWORD = -1;

    public static final int ST_AUTH_SDK_ERR_SUCCESS = 1;         //获取成功
    public static final int ST_AUTH_SDK_ERR_FAIL = 2;            //获取失败
    public static final int ST_AUTH_SDK_ERR_PARAM = 3;           //参数错误
    public static final int ST_AUTH_SDK_ERR_COMID = 4;           //序列号不存在
    public static final int ST_AUTH_SDK_ERR_USERNAME = 5;        //用户名不存在
    public static final int ST_AUTH_SDK_ERR_PWD = 6;             //密码错误
    public static final int ST_AUTH_SDK_ERR_NOST_DEV = 7;        //非授权设备

    /**
     * Registration and password change share one host; each authentication variant has its own
     * host. The two vip1 endpoints use HTTPS, and all the others use plain HTTP.
     */
    private static final String st_auth_reg_url = "http://v3.vendor.example/v3_sto_devreg.php";                //registration
    private static final String st_auth_pwd_change_url = "http://v3.vendor.example/v3_sto_upedit.php";         //update
    private static final String st_auth_sdk_url_genal = "http://v3.vendor.example/v3_sto_devlist.php";         //authentication
    private static final String st_auth_sdk_url_visto = "http://partner-a.vendor.example/v3_sto_devlist.php";      //authentication
    private static final String st_auth_sdk_url_ednet = "http://partner-b.vendor.example/v3_sto_devlist.php";      //authentication
    private static final String st_auth_sdk_url_hc = "http://partner-c.example/v3_sto_devlist.php";         //authentication

    private static final String st_auth_sdk_vip1_cn = "https://partner-d.cn.vendor.example/apiv2/Stodevlist";   //authentication
    private static final String st_auth_sdk_vip1_usa = "https://partner-d.usa.vendor.example/apiv2/Stodevlist";  //authentication


    /**
     * The data string is sent as the body unchanged, encoded as UTF-8, with no escaping added
     * here.
     */
    public static String requestStAuthReg(String data) {
        String returnStr = HttpUtil.getInstance().post(st_auth_reg_url, data);
        if (TextUtils.isEmpty(returnStr)) {
            returnStr = "";
        }
        return returnStr;
    }

    public static String requestStAuthPwdChange(String data) {
        String returnStr = HttpUtil.getInstance().post(st_auth_pwd_change_url, data);
        if (TextUtils.isEmpty(returnStr)) {
            returnStr = "";
        }
        return returnStr;
    }

    /**
     * The six authentication methods below differ only in their endpoint; each returns the raw
     * response body for the caller to parse.
     */
    public static String requestSdkStAuthGen(String data) {
        String returnStr = HttpUtil.getInstance().post(st_auth_sdk_url_genal, data);
        if (TextUtils.isEmpty(returnStr)) {
            returnStr = "";
        }
        return returnStr;
    }

    public static String requestSdkStAuthVisto(String data) {
        String returnStr = HttpUtil.getInstance().post(st_auth_sdk_url_visto, data);
        if (TextUtils.isEmpty(returnStr)) {
            returnStr = "";
        }
        return returnStr;
    }

    public static String requestSdkStAuthEdnet(String data) {
        String returnStr = HttpUtil.getInstance().post(st_auth_sdk_url_ednet, data);
        if (TextUtils.isEmpty(returnStr)) {
            returnStr = "";
        }
        return returnStr;
    }

    public static String requestSdkStAuthHC(String data) {
        String returnStr = HttpUtil.getInstance().post(st_auth_sdk_url_hc, data);
        if (TextUtils.isEmpty(returnStr)) {
            returnStr = "";
        }
        return returnStr;
    }

    public static String requestSdkStAuthVip1OfCn(String data) {
        String returnStr = HttpUtil.getInstance().post(st_auth_sdk_vip1_cn, data);
        if (TextUtils.isEmpty(returnStr)) {
            returnStr = "";
        }
        return returnStr;
    }

    /**
     * The USA counterpart of requestSdkStAuthVip1OfCn, with the same request body and the same
     * handling of an empty response.
     */
    public static String requestSdkStAuthVip1OfUsa(String data) {
        String returnStr = HttpUtil.getInstance().post(st_auth_sdk_vip1_usa, data);
        if (TextUtils.isEmpty(returnStr)) {
            returnStr = "";
        }
        return returnStr;
    }
}
