/*
 * Exposes the process-wide SDK client. A static initializer loads the native libraries, and a
 * lazily created singleton forwards setup, device registration, account, language, connection-mode
 * and debugging calls to the GlnkService singleton. supported and getInstance both report a
 * library load failure, getInstance by returning null, so callers must check before use. The two
 * account requests build a JSON string through the service, send it through Presenter, decode the
 * reply and return its "re" field. release shuts the service down and clears the singleton, so a
 * later getInstance creates a new client.
 */
package glnk.client;

import android.app.Application;
import android.util.Log;

import glnk.io.GlnkService;
import glnk.io.OnDeviceStatusChangedListener;
import glnk.utils.Presenter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GlnkClient {
    /**
     * getGlnkCVersion appends this after the native I/O version.
     */
    private static final String cVersion = "b110214";
    /**
     * The static initializer clears this when any library fails to load; getInstance then returns
     * null.
     */
    private static boolean bSpported = true;

    static {
        // Libraries load in this order. The first UnsatisfiedLinkError stops the remaining loads,
        // while those already loaded stay loaded.
        try {
            System.loadLibrary("ffmpeg.mx");
            System.loadLibrary("asp");
            System.loadLibrary("faad");
            System.loadLibrary("faac");
            System.loadLibrary("audioecho");
            System.loadLibrary("mp4Record");
            System.loadLibrary("glnkav");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            Log.e("GlnkClient-Java", "UnsatisfiedLinkError");
            bSpported = false;
        }
    }

    public static boolean supported() {
        // Each call also copies the load flag into GlnkService.bSpported.
        GlnkService.bSpported = bSpported;
        return bSpported;
    }

    /**
     * 加密密码的方式：无
     */
    public static final int ENC_PWD_TYPE_NON = 0;
    /**
     * 加密密码的方式：通过fun的加密方式
     */
    public static final int ENC_PWD_TYPE_BY_FUN = 1;

    /**
     * 内部测试用的lbs服务器
     */
    public static final int CLI_LANGTAO_TEST = 1;

    /**
     * 客户定制的lbs服务器
     */
    public static final int CLI_PLANEX_JAPAN = 2;

    /**
     * 客户定制的lbs服务器
     */
    public static final int CLI_TIANDI_FAGUO = 3;

    /**
     * 客户定制的lbs服务器
     */
    public static final int CLI_HUACHUANG_LBS = 4;

    /**
     * 客户定制的lbs服务器
     */
    public static final int CLI_COMELIT_LBS = 5;

    /**
     * 四个大洲用不同服务器的LBS
     */
    public static final int CLI_LANGTAO_4_CONTINENTS = 6;

    private static final String TAG = "GlnkClient";
    /**
     * This zero-length array serves only as the monitor guarding creation and clearing of
     * instance.
     */
    private static byte[] slock = new byte[0];
    private static GlnkClient instance = null;

    /**
     * 获取客戶端实例
     *
     * @return the GlnkClient instance, or null if the native libraries are not loaded;
     */
    public static GlnkClient getInstance() {
        // Returns null without locking when the libraries are missing, so no client is created in
        // that case.
        if (!bSpported) return null;
        // The check and the creation happen under slock, so concurrent first calls build a single
        // client. The constructor also touches the GlnkService singleton.
        synchronized (slock) {
            if (null == instance) {
                instance = new GlnkClient();
            }
        }
        return instance;
    }

    private GlnkClient() {
        GlnkService.getInstance();
    }

    /**
     * Returns the service singleton, not a field, so the same service comes back even after this
     * client is no longer the current instance.
     */
    public GlnkService getGlnkService() {
        return GlnkService.getInstance();
    }

    /**
     * Passes the application context rather than the Application itself, and returns 0 regardless
     * of what the service does.
     */
    public int init(Application app, String clientName, String firstStartTime, String clientUDID, int nCloudType, int iclienttype) {
        GlnkService.getInstance().init(app.getApplicationContext(), clientName, firstStartTime, clientUDID, nCloudType, iclienttype);
        return 0;
    }

    /**
     * 设置APPKEY（查看服务器时要用到）
     */
    public void setAppKey(String sAppKey) {
        GlnkService.getInstance().setAppKey(sAppKey);
    }

    public void setDoubleAudio(boolean bIsDoubleAudio) {
        GlnkService.getInstance().setDoubleAudio(bIsDoubleAudio);
    }

    /**
     * 获取设备在LBS上的时区（需调用setAinfo（））(阻塞型接口)
     *
     * @param sGid 设备gid
     * @return 返回设备在LBS上的时区
     */
    public int getDevLbsSvrTime(String sGid) {
        return GlnkService.getInstance().getDevLbsSvrTime(sGid);
    }

    /**
     * 设置账号信息 (云眼二合一标准版使用)
     *
     * @param sComId       私有云账号
     * @param sAccount     私有云帐号下的审计帐号
     * @param passwd       密码
     * @param nCloudClientType 云客户端类型
     */
    public void setAccountInfo(String sComId, String sAccount, String passwd, int nCloudClientType) {
        GlnkService.getInstance().setAccountInfo(sComId, sAccount, passwd, nCloudClientType);
    }

    /**
     * 获取账户GID列表，包括私有云、公有云，带SN
     *
     * @return 返回gidlist
     */
    public ArrayList<String> getAccountGidList() {
        return GlnkService.getInstance().getAccountGidList();
    }

    /**
     * 二合一标准版获取鉴权结果
     *
     * @return 返回鉴权结果（私有云用）:0:鉴权成功; -1 失败; -2:operator not ready; -4 invalid parameters; -11: 网络异常; -12:远程连接失败
     */
    public int getAuthResult() {
        return GlnkService.getInstance().getAuthResult();
    }

    /**
     * 二合一标准版第二次设置帐号信息(用于清除设备列表)
     *
     * @param sComId       主帐号
     * @param sAccount     审计账号
     * @param passwd       密码
     * @param nCloudClientType 云客户端类型
     */
    public void setAInfoAgain(String sComId, String sAccount, String passwd, int nCloudClientType) {
        GlnkService.getInstance().setAInfoAgain(sComId, sAccount, passwd, nCloudClientType);
    }

    /**
     * 设置账号信息 （真实设备使用）
     */
    public void setAccountInfo(String sComId, String sAccount, String passwd) {
        GlnkService.getInstance().setAccountInfo(sComId, sAccount, passwd);
    }

    /**
     * 第一次1:保持本地连接 2:保持远程连接 其他值是联网连接
     */
    public void setLanConnType(int nLanConnType) {
        GlnkService.getInstance().setLanConnType(nLanConnType);
    }

    public int start() {
        return GlnkService.getInstance().start();
    }

    /**
     * 添加设备.
     *
     * @param gid 设备ID
     * @return 加入GID即刻起的新状态.
     */
    public int addGID(String gid) {
        // This convenience overload uses an empty address with port and flags both 0.
        return addGID(gid, "", (short) 0, (short) 0);
    }

    /**
     * 添加设备.
     *
     * @param gid   设备ID
     * @param ip    设备地址，null视为空串
     * @return 加入GID即刻起的新状态.
     */
    public int addGID(String gid, String ip, short port, short flags) {
        if (null == ip)
            ip = "";
        // The address is normalized first, so the service never receives a null ip.
        return GlnkService.getInstance().addGID(gid, ip, port, flags);
    }

    /**
     * 删除设备（当前为空实现）.
     *
     * @param gid 设备ID
     */
    public void removeGid(String gid) {

    }

    /**
     * 二合一标准版开通体验版服务
     *
     * @param sGid         云眼gid
     * @param sComId       超级管理员帐号
     * @param sAccount     审计帐号
     * @param sUserPwd     鉴权密码
     * @param nVas         增值服务
     * @param nRentType    租赁类型
     * @param nRentTime    租赁时间
     * @return 开通结果，响应为空时返回空串，解析失败时返回"-2"，其它为后台返回的结果码
     */
    public String openStAuthReq(String sGid, String sComId, String sAccount, String sUserPwd, int nVas, int nRentType, int nRentTime) {
        // The request string is built by the service and sent through Presenter. The reply is
        // decoded with type 0 before its "re" field is read, so a reply decoding to {"re":"0"}
        // returns "0".
        String sStAuthJson = GlnkService.getInstance().encStAuthInfoStr(sGid, sComId, sAccount, sUserPwd, nVas, nRentType, nRentTime);
        String sRespStr = Presenter.requestStAuthReg(sStAuthJson);
        String re = "";
        // An empty reply yields the empty string here, while stAuthPwdChangeReq yields "-2" for
        // the same case.
        if (sRespStr.equals("")) {
            re = "";
        } else {
            String result = decStAuthInfoStr(sRespStr, 0);//解密
            try {
                JSONTokener jsonParser = new JSONTokener(result);
                JSONObject person = (JSONObject) jsonParser.nextValue();
                re = person.getString("re");
            } catch (JSONException | ClassCastException | NullPointerException e) {
                e.printStackTrace();
                re = "-2";
            }
        }
        return re;
    }

    /**
     * 二合一标准版解密明文
     *
     * @param sSrcStr 密文
     * @param nType   解密类型
     * @return 明文
     */
    public String decStAuthInfoStr(String sSrcStr, int nType) {
        // Checks the static singleton directly, so this returns null before the first getInstance
        // or after release. The callers' NullPointerException catch then turns that null into
        // "-2".
        if (null == instance) {
            return null;
        } else {
            return GlnkService.getInstance().decStAuthInfoStr(sSrcStr, nType);
        }
    }

    /**
     * 二合一标准版修改密码
     *
     * @param sComId     主帐号
     * @param sAccount   审计帐号
     * @param sOldPwd    旧密码
     * @param sNewPwd    新密码
     * @return 修改结果，响应为空或解析失败时返回"-2"，其它为后台返回的结果码
     */
    public String stAuthPwdChangeReq(String sComId, String sAccount, String sOldPwd, String sNewPwd) {
        String sStAuthPwdJson = GlnkService.getInstance().encStAuthPwdInfoStr(sComId, sAccount, sOldPwd, sNewPwd);
        String sPwdRespStr = Presenter.requestStAuthPwdChange(sStAuthPwdJson);
        String re = "";
        if (sPwdRespStr.equals("")) {
            re = "-2";
        } else {
            // Decodes through getInstance rather than this object, which yields the same client
            // while the singleton is set.
            String result = GlnkClient.getInstance().decStAuthInfoStr(sPwdRespStr, 0);//解密
            try {
                JSONTokener jsonParser = new JSONTokener(result);
                JSONObject person = (JSONObject) jsonParser.nextValue();
                re = person.getString("re");
            } catch (JSONException | ClassCastException | NullPointerException e) {
                e.printStackTrace();
                re = "-2";
            }
        }
        return re;
    }

    /**
     * 添加增值服务到sdk
     */
    public void addVasId(int nVasId) {
        GlnkService.getInstance().addVasId(nVasId);
    }

    /**
     * 设置SDK的语音提示
     *
     * @param bIsLanSdk true 英语 false 中文
     */
    public void setSdkLan(boolean bIsLanSdk) {
        GlnkService.getInstance().setSdkLan(bIsLanSdk);
    }

    /**
     * 设置SDK的语音提示
     *
     * @param lanType 0 中文 1英语 2 繁体中文
     */
    public void setSdkLan2(int lanType) {
        GlnkService.getInstance().setSdkLan2(lanType);
    }

    /**
     * 设置加密密码的方式
     *
     * @param nEncPaswdType 加密密码的方式 0：无加密 1:通过fun的加密方式
     */
    public void setEncPaswdType(int nEncPaswdType) {
        GlnkService.getInstance().setEncPaswdType(nEncPaswdType);
    }

    /**
     * 设置连接监控设备时使用的加密方式
     *
     * @param sDevId   设备的GID
     * @param nEncType 加密方式
     */
    public void setDevEncType(String sDevId, int nEncType) {
        GlnkService.getInstance().setDevEncType(sDevId, nEncType);
    }

    /**
     * 获取设备对应的goo服务器IP，gid为空时返回null
     */
    public String getGoosvrIp(String sGid) {
        return null == sGid || sGid.isEmpty() ? null : GlnkService.getInstance().getGoosvrIp(sGid);
    }

    /**
     * 解析二合一的报警详情，数据为空时返回null
     */
    public String parseAlarmInfo(String sAlarmInfo) {
        return null == sAlarmInfo || sAlarmInfo.isEmpty() ? null : GlnkService.getInstance().parseAlarmInfo(sAlarmInfo);
    }

    /**
     * 打开调试: 0 : 不打印 1：打印到控制台(输出日志窗口) 2：写入文件 3:打印到控制台和写入文件
     */
    public void setPrintFlag(int nFlag) {
        GlnkService.getInstance().setPrintFlag(nFlag);
    }

    /**
     * 默认的前向链接类型 0：直连。1:强制走goo转发链接 11:lanSdk等专用链接
     */
    public void setFwdFlag(int nFwdType) {
        GlnkService.getInstance().setFwdFlag(nFwdType);
    }

    /**
     * 设置默认的前向链接类型 0：强制直连(非p2p) 1:p2p优先 2:goo转发优先 3:p2p优先但必须客户端打洞成功
     */
    public void setFwdType(int nFwdType) {
        GlnkService.getInstance().setFwdType(nFwdType);
    }


    /**
     * 设置sdk默认访问的LBS类型
     */
    public int setCliLbsType(int cliLbsType) {
        return GlnkService.getInstance().setCliLbsType(cliLbsType);
    }

    public void setOnDeviceStatusChangedListener(OnDeviceStatusChangedListener l) {
        GlnkService.getInstance().setOnDeviceStatusChangedListener(l);
    }

    /**
     * 设置是否需要执行打洞的动作
     *
     * @param keep 为true时表示需要执行
     */
    public int setNeedKeepHole(boolean keep) {
        return GlnkService.getInstance().setNeedKeepHole(keep);
    }

    /**
     * Releases the service first, then clears the singleton under slock. A later getInstance
     * builds a new client, whose constructor calls GlnkService.getInstance again.
     */
    public void release() {
        GlnkService.getInstance().release();
        synchronized (slock) {
            if (null != instance) {
                instance = null;
            }
        }
    }

    /**
     * 设置打开长链接自动更新
     */
    public int setStatusAutoUpdate(boolean autoUpdate) {
        // Auto-update is requested with a fixed interval argument of 60 * 1000, which is 60000.
        return GlnkService.getInstance().setStatusAutoUpdate(autoUpdate, 60 * 1000);
    }

    /**
     * 获得GlnkSdk JAVA层的版本
     */
    public static final String getGlnkCVersion() {
        // Joins the service's I/O version and cVersion with a hyphen, giving "<I/O
        // version>-b110214".
        String v = String.format("%s-%s", GlnkService.getGlnkIOVersion(), cVersion);
        return v;
    }

    public static final String getGlnkBuildDate() {
        // Although static, this goes through the GlnkService singleton rather than a client, so it
        // depends on neither getInstance nor the library check.
        return GlnkService.getInstance().getGlnkBuildDate();
    }
}
