/*
 * Describes how to reach one device: its UID, connection mode (UID, DDNS, or IP with port), P2P
 * account and password, channel, alarm status and service credentials. Instances come either from
 * field values or from a Base64-encoded JSON string, and GetJSONObject writes the keys the
 * decoding constructor reads. The vendor type is not stored; getP2PType derives it from the UID on
 * each call.
 */
package com.entity;

import android.util.Log;

import com.video.h264lt.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class clDeviceInnerInfo {
	String udid;
	String ddns = "";
	String ip = "";
	int port = 0;
	public static final int CON_TYPE_UDID = 1;
	public static final int CON_TYPE_DDNS = 2;
	public static final int CON_TYPE_IP = 3;
	int p2pType = TYPE_LT;
	int connectType = CON_TYPE_UDID;
	String p2pacc;
	String p2ppwd;
	String s_userid = "" ;
	String s_password = "";
	byte ch;
	int alarmstatus = 0;
	
	public static final int TYPE_LT = 1;
	public static final int TYPE_SY = 2;
	public static final int TYPE_TUTK = 3;
	
	public clDeviceInnerInfo(String uid, String acc, String pwd, int alarmstatus, byte ch,int conType,String domainname,String ip, int port,String ramNumer) {
		this.udid = uid;
		this.connectType = conType;
		this.ddns = domainname;
		this.p2pacc = acc;
		this.p2ppwd = pwd;
		this.ip = ip;
		this.port = port;
		this.alarmstatus = alarmstatus;
		this.ch = ch;
		// Runs after udid is set, since the type check reads it; only LT devices get service
		// credentials, built from ramNumer plus a fixed suffix, with ramNumer as password; others
		// keep empty strings.
		if (isLTDevice()) {
			s_userid = ramNumer + "@qq.com";
			s_password = ramNumer;
		}
	}
	
	public clDeviceInnerInfo(String Base64str) {
		String Orgstr = new String(Base64.decode(Base64str));
		try {
			JSONObject oo = new JSONObject(Orgstr);
			// A missing or mistyped key read with getInt or getString throws JSONException, which
			// ends parsing; fields read so far keep their values and the rest keep defaults, so
			// udid can stay null.
			int P2PType = oo.getInt("p2pType");
				
			connectType = oo.getInt("connectType");
			if (connectType == clDeviceInnerInfo.CON_TYPE_DDNS) {
				ddns = oo.getString("ddns");
				udid = oo.getString("udid");
			}
			else if (connectType == clDeviceInnerInfo.CON_TYPE_IP) {
				ip = oo.getString("ip");
				port = oo.getInt("port");
				udid = oo.optString("udid", "");
			}
			else {
				// Any other connectType value, including UDID itself, is normalised to UDID and
				// requires a udid key.
				connectType = clDeviceInnerInfo.CON_TYPE_UDID;
				udid = oo.getString("udid");
			}
				
			p2pacc = oo.getString("p2pacc");
			p2ppwd = oo.getString("p2ppwd");
			alarmstatus = oo.getInt("alarmstatus");
			// Values outside -128..127 wrap: 200 becomes -56; GetJSONObject writes the byte back
			// as -56, which decodes to -56 again.
			ch = (byte)oo.getInt("ch");
			s_userid = oo.getString("s_userid");
			s_password = oo.getString("s_password");
			
			if (P2PType == clDeviceInnerInfo.TYPE_LT) {
				s_userid = oo.getString("s_userid");
				s_password = oo.getString("s_password");
			}
			Log.i("clDeviceInnerInfo","uid "+udid+ " p2pacc "+p2pacc + " alarmstatus " + alarmstatus+" ch " +ch);
			
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getAcc() {
		return p2pacc;
	}
	public String getPwd() {
		return p2ppwd;
	}
	public String getUID() {
		return udid;
	}
	public String getDDNS() {
		return ddns;
	}
	public int getAlarm() {
		return alarmstatus;
	}
	
	public boolean isLTDevice() {
		return getP2PType() == TYPE_LT;
	}
	
	// Derives the P2P vendor type from the format of the device UID
	public int getP2PType(){
		// Order matters: any UID containing "PPCS-" is SY; a 20-character UID without a dot is
		// TUTK; everything else is LT. udid must not be null.
		if( udid.indexOf("PPCS-") != -1 )
			return TYPE_SY;
		else if(udid.length()==20 && !udid.contains("."))	
			return TYPE_TUTK;
		return TYPE_LT;
	}
	
	public int getconnectType(){
		return connectType;
	}
	
	public String getIP(){
		return ip;
	}
	
	public int getPort(){
		return port;
	}
	
	public byte getch(){
		return ch;
	}
	
	public String gets_userid(){
		return s_userid;
	}
	public String gets_password(){
		return s_password;
	}
	
	public JSONObject GetJSONObject() {
		JSONObject m = new JSONObject();
		try {
			// Writes the type derived from udid; a null udid makes getP2PType throw
			// NullPointerException, which this catch does not handle.
			m.put("p2pType",getP2PType());
			m.put("connectType", connectType);

			m.put("udid", udid);
			m.put("ddns", ddns);
			m.put("ip", ip);
			m.put("port", port);
			m.put("alarmstatus", alarmstatus);
			m.put("ch", ch);
			m.put("p2pacc", p2pacc);
			m.put("p2ppwd", p2ppwd);
			m.put("s_userid", s_userid);
			m.put("s_password", s_password);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return m;
	}
}
