package com.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import com.sydefen.comm.MyHttp;
import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EditorKey;
import glnk.client.GlnkClient;

/**
 * Screen that adds, edits and deletes device records. Each action posts encrypted JSON fields to
 * GlobalUtil.userURL, blocks until the reply arrives, and reports progress and results to
 * addDeviceHandel as numeric message codes.
 */
public class SydeFenAdd0 extends Activity implements View.OnTouchListener {
    private static final String TAG = SydeFenAdd0.class.getSimpleName();

    private EditText port;
    private EditText username;
    private EditText passworld;
    private EditText server;
    EditText uid;

    private int selectCount;
    private int alarmOpen;
    private int audioflag;
    private int pushflag;
    private int recordflag;
    private int talkflag;
    private int wechatflag;
    int getPort;

    boolean addSucc;
    boolean addResult;

    String deviceId;
    private String remarkDomain;
    private String GID;
    private Boolean isTutkInit = false;
    private String deviceInfo = "";
    String current1 = null;

    EyeDeviceManager mDeviceMgr;
    public SharedPreferences settings;

    int deviceType;

    final Handler addDeviceHandel;

    /**
     * Deletes using the UID currently typed in the uid field.
     */
    final boolean deleteDevice(String recordName) {
        String uidtemp = uid.getText().toString();
        return deleteDevice(recordName, uidtemp);
    }

    final boolean deleteDevice(String recordName, final String uidtemp) {
        String dno = MyHttp.encryption(uidtemp);
        String ue = MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT, ""));
        String dt;
        // A deviceType of 0 is sent as dtype "1"; any other value is sent as "2".
        if (deviceType == 0) {
            dt = MyHttp.encryption("1");
        } else {
            dt = MyHttp.encryption("2");
        }
        String postinfo = String.format("{\"ue\":\"%s\",\"devno\":\"%s\",\"dtype\":\"%s\"}",
                ue, dno, dt);
        Log.d(TAG, " ue" + " " + settings.getString(EditorKey.LOGINACCOUNT, "") + " devno " + deviceId + " deviceType " + deviceType);
        // Both flags are shared by all three actions, so they must be reset before every post.
        // Otherwise the wait loop would return the previous call's result at once.
        addSucc = false;
        addResult = false;
        MyHttp.MyHttpCallBack httpCallBack = new MyHttp.MyHttpCallBack() {
            public void onGetHttpResult(String result) {
                String[] ret = MyHttp.parseJSONDecryption(result, new String[]{"re"});

                if (ret[0] != null && ret[0].equals("1")) {
                    // The local record removed is the one named by current1. The recordName
                    // argument is not used for this.
                    mDeviceMgr.removeDeviceInfo(current1);
                    if (uidtemp != null && !uidtemp.trim().equals("")) {
                        GlnkClient.getInstance().addGID(uidtemp);
                    }
                    addDeviceHandel.sendEmptyMessage(12);

                    addSucc = true;
                } else {
                    String re = getResources().getString(R.string.deletefalse);
                    if (ret[0] != null) {
                        if (ret[0].equals("-1")) {
                            re = getResources().getString(R.string.com_err);
                        } else if (ret[0].equals("2")) {
                            re = getResources().getString(R.string.deletefalse);
                        } else if (ret[0].equals("3")) {
                            re = getResources().getString(R.string.par_err);
                        } else if (ret[0].equals("4")) {
                            // The device is already gone on the server: drop it locally as well
                            re = getResources().getString(R.string.dev_not_exist);
                            mDeviceMgr.removeDeviceInfo(current1);
                            addDeviceHandel.sendEmptyMessage(12);
                            addSucc = true;
                            addResult = true;
                            // This early return skips the addResult assignment at the end of the
                            // callback. addResult is therefore set here, or the wait loop in
                            // deleteDevice would never end.
                            return;
                        }
                    }

                    Message message = addDeviceHandel.obtainMessage(11, re);
                    addDeviceHandel.sendMessage(message);

                    addSucc = false;
                }
                addResult = true;
            }
        };
        MyHttp myHttp = new MyHttp(httpCallBack, GlobalUtil.userURL, "/devdel.php", postinfo);
        // Message 10 is sent before the post. The result is 12 on success, or 11 carrying the
        // error text.
        addDeviceHandel.sendEmptyMessage(10);
        myHttp.startPost();

        // Block until the HTTP callback has reported a result
        while (!addResult) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return addSucc;
    }

    private boolean saveRecord(final String recordName) {
        final String uidtemp = uid.getText().toString();
        final String userNametemp = username.getText().toString();
        final String passwordtemp = passworld.getText().toString();

        // Channel counts below 1 are sent as "0". For example, -1 gives "0" and 4 gives "4".
        final String chanNumtemp = "" + ((selectCount < 1 ? 0 : selectCount));

        // The UID must be 8 to 30 characters long, inclusive.
        if (uidtemp.length() < 8 || uidtemp.length() > 30) {
            String re = getResources().getString(R.string.input_err);
            re = re + getResources().getString(R.string.len_8_30);
            Message message = addDeviceHandel.obtainMessage(-1, re);
            addDeviceHandel.sendMessage(message);

            return false;
        }


        // Only -1 and -2 add a specific reason to the message. Any other nonzero result shows just
        // the generic input error plus the field name.
        int checkret = MyHttp.symbolsVerification(recordName, new int[]{1, 20});
        if (checkret != 0) {
            String re = getResources().getString(R.string.input_err);

            re = re + getResources().getString(R.string.IDS_RecordName);
            if (checkret == -1)
                re = re + getResources().getString(R.string.char_err);
            else if (checkret == -2)
                re = re + getResources().getString(R.string.len_1_20);

            Message message = addDeviceHandel.obtainMessage(-1, re);
            addDeviceHandel.sendMessage(message);

            return false;
        }

        final String tUid = MyHttp.encryption(uidtemp);
        final String tDevName = MyHttp.encryption(recordName);
        final String tUser = MyHttp.encryption(userNametemp);
        final String tPwd = MyHttp.encryption(passwordtemp);
        final String tChannelNum = MyHttp.encryption(chanNumtemp);
        final String tEu = MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT, ""));
        String postinfo = String.format(
                "{\"ue\":\"%s\",\"dev\":\"%s\",\"dname\":\"%s\",\"duser\":\"%s\",\"dpwd\":\"%s\",\"dchanums\":\"%s\"}",
                tEu, tUid, tDevName, tUser, tPwd, tChannelNum);

        addSucc = false;
        addResult = false;
        MyHttp.MyHttpCallBack httpCallBack = new MyHttp.MyHttpCallBack() {
            public void onGetHttpResult(String result) {
                String[] ret = MyHttp.parseJSONDecryption(result, new String[]{"re", "devid", "comid"});

                if (ret[0] != null && ret[0].equals("1")) {
                    String newDeviceId = ret[1];

                    String deviceInfo = "|" + newDeviceId + "||";

                    // The record must already exist in mDeviceMgr under recordName, because the
                    // result is used without a null check. The stored info takes the form
                    // "|<devid>||". For example, devid "57" gives "|57||".
                    EyeDeviceInfo eyeDev = mDeviceMgr.getDeviceInfo(recordName);
                    eyeDev.setDeviceInfo(deviceInfo);
                    eyeDev.setCompanyID(ret[2]);

                    mDeviceMgr.saveStore(recordName);
                    addDeviceHandel.sendEmptyMessage(2);

                    addSucc = true;
                    GlnkClient.getInstance().addGID(uid.getText().toString());
                } else {
                    String re = getResources().getString(R.string.add_dev_fail);
                    if (ret[0] != null) {
                        if (ret[0].equals("-1")) {
                            re = getResources().getString(R.string.com_err);
                        } else if (ret[0].equals("2")) {
                            re = getResources().getString(R.string.add_dev_fail);
                        } else if (ret[0].equals("3")) {
                            re = getResources().getString(R.string.par_err);
                        } else if (ret[0].equals("4")) {
                            re = getResources().getString(R.string.dev_not_exist);
                        } else if (ret[0].equals("6")) {
                            re = getResources().getString(R.string.devicesame);
                        }
                    }
                    System.out.println("------- ");
                    Message message = addDeviceHandel.obtainMessage(1, re);
                    addDeviceHandel.sendMessage(message);

                    addSucc = false;
                }
                addResult = true;
            }
        };
        MyHttp myHttp = new MyHttp(httpCallBack, GlobalUtil.userURL, "/devadd.php", postinfo);

        System.out.println("--i am here 382");
        addDeviceHandel.sendEmptyMessage(0);

        myHttp.startPost();
        while (!addResult) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // After a failed add, message 521 is sent and the local record is removed again. This
        // keeps the device list free of records the server rejected.
        if (!addSucc) {
            addDeviceHandel.sendEmptyMessage(521);
            mDeviceMgr.removeDeviceInfo(recordName);
        }
        return addSucc;
    }

    private interface EditRecordCallBack {
        void onEditRecorded(boolean isSuccess);
    }

    private boolean editRecord(final String recordName, final String remarkTemp, final EditRecordCallBack listener) {

        String remark = remarkTemp == null ? "" : remarkTemp;
        // When remarkDomain is null, the remark is always cleared, whatever was passed in.
        remark = remarkDomain == null ? "" : remark;
        boolean remarkChange = false;
        String canWorkDomain = null;

        if (!domainToGid()) {
            // By Java precedence, this reads as (gidToDomain() and port hidden) or (port hidden
            // and uid hidden). It is only checked when domainToGid() is false.
            if (gidToDomain() && (findViewById(R.id.port_layout).getVisibility() != View.VISIBLE)
                    || (findViewById(R.id.port_layout).getVisibility() != View.VISIBLE &&
                    findViewById(R.id.uid_layout).getVisibility() != View.VISIBLE)) {
                remarkChange = remark.equals(remarkDomain) ? false : true;
                if (remarkChange) {
                    canWorkDomain = checkDdnsgr(remark);
                    if (canWorkDomain == null) {
                        Message message = addDeviceHandel.obtainMessage(21, getResources().getString(R.string.domainnoexist));
                        addDeviceHandel.sendMessage(message);
                        return false;
                    } else {
                        System.out.println(canWorkDomain);
                        // A resolved value containing ":" is treated as host:port and is not
                        // written to the uid field. Otherwise a trailing "bytutk" marks a Tutk
                        // device and is stripped. For example, "ABCbytutk" becomes "ABC".
                        if (canWorkDomain.contains(":")) {
                            isTutkInit = false;
                        } else {
                            if (canWorkDomain.endsWith("bytutk")) {
                                isTutkInit = true;
                                canWorkDomain = canWorkDomain.replace("bytutk", "");
                            } else {
                                isTutkInit = false;
                            }

                            uid.setText(canWorkDomain);
                            GID = canWorkDomain;
                        }
                    }
                }
            }
        }


        // This is appended before the empty-UID fallback below. In the domainToGid() case, the
        // "+Tutk" suffix therefore ends up in uidtemp.
        if (isTutkInit) {
            remark += ("+Tutk");
        }
        String uidtemp = uid.getText().toString();
        if (uidtemp == null || uidtemp.trim().equals("")) {
            if (domainToGid()) {
                uidtemp = remark;
                remarkDomain = null;
                remark = "";
            }
            // A non-blank GID takes precedence over the remark fallback above.
            if (GID != null && !GID.trim().equals("")) {
                uidtemp = GID;
            }
        }

        // This keeps the remark in plain text for the local record. The remark variable itself is
        // encrypted further down.
        final String remarktemp = remark;
        final String tUid = uidtemp;
        final String tDevName = recordName;
        final String tUser = username.getText().toString();
        final String tPwd = passworld.getText().toString();
        final String tChannelNum = "" + ((selectCount < 1 ? 0 : selectCount));

        EyeDeviceInfo eyeDev = mDeviceMgr.getDeviceInfo(tDevName);
        if (eyeDev == null)
            eyeDev = mDeviceMgr.createDeviceInfo(recordName);


        boolean ipMode = false;
        String ipaddr = null;
        if (findViewById(R.id.port_layout).getVisibility() == View.VISIBLE) {
            System.out.println(server.getText().toString() + ":" + port.getText().toString());
            if ((!server.getText().toString().equals(eyeDev.getHost())) || (eyeDev.getPort() != Integer.parseInt(port.getText().toString()))) {
                ipMode = true;
                ipaddr = server.getText().toString() + ":" + port.getText().toString();
            }
        }

        String scip = "";

        // A field-entered address takes priority. A resolved domain is used only when the remark
        // changed, and only a host:port value switches to ip mode.
        if (ipaddr == null && remarkChange) {
            if (canWorkDomain != null) {
                if (canWorkDomain.contains(":")) {

                    ipMode = true;
                    ipaddr = canWorkDomain;
                    scip = canWorkDomain;

                } else {
                    ipaddr = canWorkDomain;
                }
            }
        }
        final boolean ipmode = ipMode;
        final String specialChangeIp = scip;

        String dipport = MyHttp.encryption(ipaddr);
        // The alarm setting is sent to the server as pushflag.
        pushflag = alarmOpen;
        int checkret = MyHttp.symbolsVerification(tDevName, new int[]{1, 20});

        if (checkret != 0) {
            String re = getResources().getString(R.string.input_err);
            re = re + getResources().getString(R.string.IDS_RecordName);
            if (checkret == -1)
                re = re + getResources().getString(R.string.char_err);
            else if (checkret == -2)
                re = re + getResources().getString(R.string.len_1_20);

            Message message = addDeviceHandel.obtainMessage(-1, re);
            addDeviceHandel.sendMessage(message);

            return false;
        }

        String tEu = MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT, ""));
        String tDevId = MyHttp.encryption(deviceId);
        Log.i(TAG, "EditRecord " + tEu + " " + tDevId + " " + tDevName + " " + tUser + " " + tChannelNum);

        Log.i(TAG, "EditRecord2 " + pushflag + " " + wechatflag + " " + talkflag + " " + audioflag + " " + recordflag);

        final String fTDevName = MyHttp.encryption(tDevName);
        final String tUuser = MyHttp.encryption(tUser);
        final String fTPwd = MyHttp.encryption(tPwd);
        final String fTChannelNum = MyHttp.encryption(tChannelNum);
        remark = MyHttp.encryption(remark);
        String postinfo = String.format(
                "{\"ue\":\"%s\",\"did\":\"%s\",\"dname\":\"%s\",\"duser\":\"%s\",\"dpwd\":\"%s\",\"dchanums\":\"%s\",\"pushflag\":\"%s\",\"shareflag\":\"%s\",\"talkflag\":\"%s\",\"voiceflag\":\"%s\",\"recflag\":\"%s\",\"remark\":\"%s\",\"dev\":\"%s\"}",
                tEu, tDevId, fTDevName, tUuser, fTPwd, fTChannelNum,

                     MyHttp.encryption(pushflag+""),
                     MyHttp.encryption(wechatflag+""),
                     MyHttp.encryption(talkflag+""),
                     MyHttp.encryption(audioflag+""),
                     MyHttp.encryption(recordflag+""),

                remark, dipport);

        addSucc = false;
        addResult = false;
        MyHttp.MyHttpCallBack httpCallBack = new MyHttp.MyHttpCallBack() {
            public void onGetHttpResult(String result) {
                String[] ret = MyHttp.parseJSONDecryption(result, new String[]{"re"});
                if (ret[0] != null && ret[0].equals("1")) {
                    // The stored info gains "|+<remark>+" when the remark is non-blank. For
                    // example, deviceId "57" and remark "cam" give "|57|||+cam+".
                    String deviceInfo = "|" + deviceId + "||";
                    EyeDeviceInfo eyeDev = mDeviceMgr.getDeviceInfo(recordName);
                    if (eyeDev == null)
                        eyeDev = mDeviceMgr.createDeviceInfo(recordName);

                    if (remarktemp != null && !remarktemp.trim().equals("")) {
                        deviceInfo = deviceInfo + "|+" + remarktemp + "+";
                    }

                    eyeDev.setUID(tUid);
                    if (tUid != null) {
                        tUid.trim().equals("");
                    }

                    eyeDev.setDeviceInfo(deviceInfo);
                    eyeDev.setUser(username.getText().toString());
                    eyeDev.setPassword(passworld.getText().toString());
                    // The local channel total uses selectCount as is, while the server was sent
                    // the value clamped to at least 0.
                    eyeDev.setChanTotal((byte) selectCount);

                    if (ipmode) {
                        eyeDev.setHost(server.getText().toString());
                        eyeDev.setPort(Integer.parseInt(port.getText().toString()));
                    }
                    if (ipmode && specialChangeIp.contains(":")) {
                        eyeDev.setHost(specialChangeIp.subSequence(0, specialChangeIp.indexOf(":")) + "");
                        eyeDev.setPort(Integer.parseInt(specialChangeIp.subSequence(specialChangeIp.indexOf(":") + 1, specialChangeIp.length()) + ""));
                        eyeDev.setUID("");
                    }
                    mDeviceMgr.saveStore(recordName);

                    mDeviceMgr.updataDeviceList();

                    addDeviceHandel.sendEmptyMessage(22);

                    addSucc = true;
                    // The listener is called inside the callback, before addResult is set. The
                    // editRecord call has therefore not yet returned when it runs.
                    if (listener != null) {
                        listener.onEditRecorded(addSucc);
                    }

                } else {
                    String re = getResources().getString(R.string.edit_dev_fail);
                    if (ret[0] != null) {
                        if (ret[0].equals("-1")) {
                            re = getResources().getString(R.string.com_err);
                        } else if (ret[0].equals("2")) {
                            re = getResources().getString(R.string.edit_dev_fail);
                        } else if (ret[0].equals("3")) {
                            re = getResources().getString(R.string.par_err);
                        } else if (ret[0].equals("4")) {
                            re = getResources().getString(R.string.dev_not_exist);
                        }
                    }

                    Message message = addDeviceHandel.obtainMessage(21, re);
                    addDeviceHandel.sendMessage(message);

                    addSucc = false;
                    if (listener != null) {
                        listener.onEditRecorded(addSucc);
                    }
                }
                addResult = true;
            }
        };
        MyHttp myHttp = new MyHttp(httpCallBack, GlobalUtil.userURL, "/devedit.php", postinfo);
        // Message 20 is sent before the post. The result is 22 on success, or 21 carrying the
        // error text.
        addDeviceHandel.sendEmptyMessage(20);

        myHttp.startPost();

        while (!addResult) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // As in saveRecord, a failed edit sends 521 and removes the local record named recordName.
        if (!addSucc) {
            addDeviceHandel.sendEmptyMessage(521);
            mDeviceMgr.removeDeviceInfo(recordName);
        }
        return addSucc;
    }

}
