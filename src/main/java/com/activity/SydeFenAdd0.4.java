package com.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.briviren.ismsx.R;
import com.obvaLia.SoftInfo;
import com.umeng.analytics.MobclickAgent;
import com.video.h264lt.Base64;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EditorKey;
import common.util.NetUtils;
import common.util.RC4Test;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SydeFenAdd0 extends Activity implements View.OnTouchListener {
	

	public static String shareFile="sharefile" ;

	private LinearLayout Warning_lin,Warning_switch;
	private FrameLayout Warning_on, Warning_off;
	

	
	
	EditText uid;
	
	RadioGroup addtypeRg;
String	autoRecord;

	public SharedPreferences settings;
	private Boolean isTutkInit = false;
	private String remarkDomain;
	private String deviceInfo = "";

	private EditText passworld;
	private EditText port;
	private EditText record;
	private EditText server;
	private EditText username;

	EyeDeviceInfo eyedevice;

	private String GID;
	String current1 = null;
	boolean isAdding = true;
	int comefrom = 0;
	public boolean gengxin = true;
	RadioButton uidgr;
	
	private CheckBox[] channelCounts = new CheckBox[6];
	
	private int selectCounts[];
	private int selectCount;

	private int DEVICEMODE;
	private int alarmOpen;
	EyeDeviceManager mDeviceMgr;
	String nowAction;
	
	private void selectChannel(int n)
	{
		selectCount = n;
		int k = 0;
		for (k = 0; k < selectCounts.length; ++k) {
			if (selectCounts[k] == n)
				break;
		}
		if (k < selectCounts.length) {
			for (int i = 0; i < channelCounts.length; ++i) {
				channelCounts[i].setChecked(i == k);
			}
		} else {
			for (int i = 0; i < channelCounts.length; ++i) {
				channelCounts[i].setChecked(i == 0);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setTheme(android.R.style.Theme_Black_NoTitleBar);
		
		setContentView(R.layout.goolinkadd);
		
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
		
		
		settings = this.getSharedPreferences(SydeFenAdd0.shareFile, Context.MODE_APPEND);	
		Intent intent = getIntent();
	    comefrom = intent.getIntExtra("comefrom", 0); 

	    InitViews();

		String	wifibackid,bysearchLAN;
		String  UID = intent.getStringExtra("uid");
		
	
		if(!GlobalUtil.NEEDP2P){
			addtypeRg.setVisibility(View.GONE);
			DEVICEMODE = 1;
			((LinearLayout) findViewById(R.id.ip_layout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.port_layout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.uid_layout)).setVisibility(View.VISIBLE);
		}
		
		this.findViewById(R.id.port_layout).setVisibility(View.GONE);			 
		this.findViewById(R.id.addtype_rg).setVisibility(View.VISIBLE);			 

		if(DEVICEMODE ==	3){
			this.findViewById(R.id.port_layout).setVisibility(View.GONE);
		}
		

		
if(UID !=	null&&UID.length()>0)
{
	this.findViewById(R.id.uid_layout).setVisibility(View.VISIBLE);
	this.findViewById(R.id.ip_layout).setVisibility(View.GONE);
	uid.setText(UID);
	server.setText("");
	DEVICEMODE = 1;
	uidgr.setChecked(true);
}else if(uid !=null&&uid.getText()!=null&&!uid.getText().toString().trim().equals("")){
	server.setText("");
	DEVICEMODE = 1;
	this.findViewById(R.id.uid_layout).setVisibility(View.VISIBLE);
	this.findViewById(R.id.ip_layout).setVisibility(View.GONE);
	uidgr.setChecked(true);
}
else{
	this.findViewById(R.id.ip_layout).setVisibility(View.VISIBLE);
	this.findViewById(R.id.uid_layout).setVisibility(View.GONE);
}

if(nowAction.equals("BY LAN")){
	this.findViewById(R.id.addtype_rg).setVisibility(View.GONE);
	this.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
}

if (nowAction.equals("BY IPPORT")&&remarkDomain==null) {
	
DEVICEMODE = 2;
((LinearLayout)findViewById(R.id.uid_layout)).setVisibility(View.GONE);
	((LinearLayout)findViewById(R.id.ip_layout)).setVisibility(View.VISIBLE);
	((LinearLayout)findViewById(R.id.port_layout)).setVisibility(View.VISIBLE);
		((EditText)findViewById(R.id.set_server)).setHint(R.string.IDS_Server);
	}

	if (!isAdding) {
		
		this.findViewById(R.id.addtype_rg).setVisibility(View.GONE);
		this.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
	} 
	mDeviceMgr = EyeDeviceManager.getInstance();
	if(UID  ==	null&&uid !=null&&uid.getText()!=null&&!uid.getText().toString().trim().equals("")){			
		UID = uid.getText().toString().trim();
	
	}
	EyeDeviceInfo info = mDeviceMgr.findDeviceByUID(UID);
	if(info!=null&&info.getDeviceInfo().contains("+")){
		String infoText = NetUtils.matchRegular(info.getDeviceInfo(), "\\|\\+(.*?)\\+");
		if(infoText !=null){
			server.setText(infoText);
			DEVICEMODE = 3;
			this.findViewById(R.id.addtype_rg).setVisibility(View.GONE);
			this.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
			findViewById(R.id.ip_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.uid_layout).setVisibility(View.GONE);
		}
	}
	if(findViewById(R.id.uid_layout).getVisibility()==View.VISIBLE){
	if (isAdding) {
		findViewById(R.id.settings_syntime_btn).setVisibility(View.GONE);
	} else {
	
		findViewById(R.id.settings_syntime_btn).setVisibility(View.GONE);
}
	}else{ 
		findViewById(R.id.settings_syntime_btn).setVisibility(View.GONE);	
	}
if(remarkDomain!=null&&remarkDomain.trim().length()>0){


	remarkDomain=remarkDomain.replace("unknowntype", "");
	server.setText(remarkDomain);
	DEVICEMODE = 3;
	this.findViewById(R.id.addtype_rg).setVisibility(View.GONE);
	this.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
	findViewById(R.id.ip_layout).setVisibility(View.VISIBLE);
	findViewById(R.id.uid_layout).setVisibility(View.GONE);
	
	if(isTutkInit==false&&false==nowAction.equals("BY IPPORT")){
		if(isAdding){
			findViewById(R.id.settings_syntime_btn).setVisibility(View.GONE);
		}else{
			findViewById(R.id.settings_syntime_btn).setVisibility(View.GONE);
		}
	}
}
	 
	
	 wifibackid = intent.getStringExtra("wifibackid");
	if(wifibackid!=null){
		this.findViewById(R.id.addtype_rg).setVisibility(View.GONE);
		this.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
		((TextView)this.findViewById(R.id.textView1)).setText("ID");
		((EditText)this.findViewById(R.id.record_name)).setText(wifibackid);
	}
	
	 bysearchLAN = intent.getStringExtra("bysearchLAN");
	if(bysearchLAN!=null){
		((EditText)this.findViewById(R.id.record_name)).setText(bysearchLAN);
	}

	
	if(isTutkInit==false&&UID!=null&&UID.length()>0&&!isAdding){//非tutk登录的时候
		this.findViewById(R.id.Warning_lin).setVisibility(View.VISIBLE);
			
	}
	if(GlobalUtil.hasLogin==false){
		this.findViewById(R.id.Warning_lin).setVisibility(View.GONE);
	}
	
		boolean isselector=getIntent().getBooleanExtra("isselector", false);

		if (isselector) {
			Warning_on.setVisibility(View.VISIBLE);
			Warning_off.setVisibility(View.GONE);
		} else {

			Warning_off.setVisibility(View.VISIBLE);
			Warning_on.setVisibility(View.GONE);
		}

		boolean check = getIntent().getBooleanExtra("boo", false);
		if(check)		
		{
			findViewById(R.id.edite_dele).setVisibility(View.GONE);
			this.findViewById(R.id.Warning_switch).setVisibility(View.GONE);
			findViewById(R.id.settings_dele_btn).setVisibility(View.VISIBLE);			
			this.findViewById(R.id.Warning_lin).setVisibility(View.VISIBLE);
			this.findViewById(R.id.Warning_switch).setVisibility(View.VISIBLE);//报警开关
			findViewById(R.id.settings_dele_btn).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					DelectDialog(SydeFenAdd0.this).show();
				}			
			});
			}

		
		if (info != null) {
			SharedPreferences sp=SydeFenAdd0.this.getSharedPreferences(info.getDeviceName()+"0", Activity.MODE_PRIVATE);
			if (info.getUID() != null && !"".equals(info.getUID())) {
			selectChannel(sp.getInt("ChanTotal", 0)	);
			} else if (info.getHost() != null && !"".equals(info.getHost())) {
				selectChannel(sp.getInt("ChanTotal", 0)	);
			}
		}
	
	
	}

		private void updateDeviceAlarm(String deviceName)
		{
			EyeDeviceManager mgr = EyeDeviceManager.getInstance();
			assert mgr.isLoaded();
			
			EyeDeviceInfo device = mgr.getDeviceInfo(deviceName);
			if (device != null) {
				device.setAlarmOpen(alarmOpen);
				mgr.saveStore(deviceName);
				mgr.updataDeviceList();
			}
		}
	
	String deviceId, companyId, deviceName, phoneId, pushType,languageType;
	String rc4Key;
	int mResult;
	private boolean alarmSetting(final int q_alarmOpen)
	{
		if (isFinishing())
			return false;
		
		languageType = SoftInfo.getLanguageType(this);
		
		String nowDeviceId = null;
		if(DEVICEMODE == 1){
			nowDeviceId = uid.getText().toString();	
		}		
			if (nowDeviceId == null) {
				String remarktemp = server.getText().toString();
				String infoText = checkDdnsgr(remarktemp);
				if (infoText != null) {
					nowDeviceId = infoText;
					if (nowDeviceId != null && nowDeviceId.endsWith("bytutk")) {
						nowDeviceId = nowDeviceId.replace("bytutk", "");
					}
				}
			}

		if (eyedevice != null && eyedevice.getCompanyID() != null) {
			String nowDeviceCompanyId = eyedevice.getCompanyID();
			if (nowDeviceCompanyId.trim().equals("")) {
				companyId = GlobalUtil.companyId;
			} else {
				companyId = nowDeviceCompanyId;
			}
		} else {
			companyId = GlobalUtil.companyId;
		}

		
		

		phoneId = settings.getString(EditorKey.PREF_DEVICE_ID, null);
		if (phoneId == null || phoneId.trim().equals("")) {
			long timeStamp = System.currentTimeMillis();//本地时间 
			phoneId = timeStamp + "";
			settings.edit().putString(EditorKey.PREF_DEVICE_ID, phoneId).commit();
		}

		
		
		deviceName = record.getText().toString();

		String url = "";
		
		if (q_alarmOpen == 2) {
		
			String strDeviceInfo = String.format("%s|%s|%s|%s|%s|%s|%s", companyId, nowDeviceId, deviceName, 
					GlobalUtil.push_IDPrefix+"/"+phoneId,pushType,languageType,1);
			Log.e("string=============", strDeviceInfo);
			
			byte[] encResult = RC4Test.RC4(strDeviceInfo.getBytes(), rc4Key);
			String tmp = new String(Base64.encode(encResult));
			url = String.format("http://" + GlobalUtil.pushURL + "/pd.php?c=%s", tmp);  
			Log.e("InfoActivity", "open alarm url"  + url);
			
		}else if (q_alarmOpen == 1) {
			 
			
			
			String strDeviceInfo = String.format("%s|%s|%s|%s", companyId, nowDeviceId,
					GlobalUtil.push_IDPrefix+"/"+phoneId, 0);
			byte[] encResult = RC4Test.RC4(strDeviceInfo.getBytes(), rc4Key);
			String tmp = new String(Base64.encode(encResult));
			url = String.format("http://" + GlobalUtil.pushURL + "/pd.php?c=%s", tmp);  
			Log.e("InfoActivity", "close alarm url"  + url);
		}  
		
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		
		HttpPost mPost = new HttpPost(url);
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		try {
			mPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}

		try {
			HttpResponse response = mHttpClient.execute(mPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String result = "";
				if (entity != null) {
					result=EntityUtils.toString(entity);
					byte[] dat = result.getBytes();
					byte[] dat2 = new String(dat).getBytes();

					byte[] dat3 = RC4Test.RC4(Base64.decode(dat2), rc4Key);
					String dat4 = new String(dat3);
					
					if (dat4.indexOf("-1") != -1) {
						mResult = -1; 
					} else if (dat4.indexOf("1") != -1) {
						mResult = 1; 
					} else if (dat4.indexOf("2") != -1) {
						mResult = 2;
						return true;
					} else if (dat4.indexOf("3") != -1) {
						mResult = 3; 
					} else if (dat4.indexOf("4") != -1) {
						mResult = 4;
						return true;
					} else if (dat4.indexOf("5") != -1) {
						mResult = 5; 
					}else{
						mResult = -1;
					}
					
					return false;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	@Override
	protected void onResume() {
		super.onStart();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	final void Back() {
		if(comefrom == GlobalUtil.fromInfo)
		{
			finish();
		}else {
			finish();
		}
	}

	private void Saveing() {
		
		RestoreValue();
		String RecordName = record.getText().toString();
		Intent intent = new Intent(this, ListActivity.class);
		intent.putExtra("current", RecordName);
		setResult(2, intent);
		finish();
	}
	private void Saveingauto() {
		if(comefrom == GlobalUtil.fromInfo)
		{
			finish();
		}else {
			Intent intent = new Intent(this, ListActivity.class);
			intent.putExtra("current", autoRecord);
			setResult(1, intent);
			finish();
		}
	}

	

	private void SetDefaultValue(int m_iCurChannelIndex) {
		record.setText(current1);

		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert deviceMgr.isLoaded();

		eyedevice = deviceMgr.createDeviceInfo(current1);
		gengxin = this.getIntent().getBooleanExtra("gengxin", true);
		if (gengxin) {
			username.setText(eyedevice.getUser());
			passworld.setText(eyedevice.getPassword());
			server.setText(eyedevice.getHost());
			if (eyedevice.getServer() != null) {
				server.setText(eyedevice.getServer());
			}
			int myport = eyedevice.getPort();
			port.setText(Integer.toString(myport));
			uid.setText(eyedevice.getUID());
			GID = eyedevice.getUID();
			
			selectChannel(eyedevice.getChanTotal());
			
			alarmOpen = eyedevice.getAlarmOpen();
			if (alarmOpen == 0) {
				Warning_off.setVisibility(View.VISIBLE);
				Warning_on.setVisibility(View.GONE);
			} else {
				Warning_off.setVisibility(View.GONE);
				Warning_on.setVisibility(View.VISIBLE);
			}
			
			
			deviceInfo = eyedevice.getDeviceInfo();
			if (deviceInfo != null && !deviceInfo.equals("")) {
				String Info[] = this.split(deviceInfo, "|");
				if (Info[0] != null) {
					companyId = Info[0];					
				} 
				if (Info[1] != null) {
					deviceId = Info[1];
				}
				String infoText = NetUtils.matchRegular(deviceInfo, "\\|\\+(.*?)\\+");//匹配有无域名
				remarkDomain = infoText;
				if(deviceInfo.toLowerCase().contains("tutk")){
					isTutkInit = true;
				}
			}
			
			if(eyedevice.getUID()!=null&&!eyedevice.getUID().equals("")){
				DEVICEMODE = 1;
			}else{
				DEVICEMODE = 2;
				if((eyedevice.getServer()==null||eyedevice.getServer().trim().equals(""))
						&&(eyedevice.getHost() != null &&!eyedevice.getHost().trim().equals("")&&eyedevice.getPort()!=0)){
					nowAction = "BY IPPORT";
				}
			}
		}
		
	}

	private boolean isContainDeviceName() {
		if(record.getText().toString().equals(current1)){
			return false;
		}
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert deviceMgr.isLoaded();
		EyeDeviceInfo eyedevice = deviceMgr.getDeviceInfo(record.getText().toString());
		if (eyedevice != null) {
			return true;
		} else {
			return false;
		}
	}
	private boolean isContainDeviceUID(String current) {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert deviceMgr.isLoaded();
		Object [] devicelist = deviceMgr.findAllAtList().toArray();
		EyeDeviceInfo onedevice =null;
		String newUID = uid.getText().toString();
		for(int i=0;i<devicelist.length;i++){
			onedevice = (EyeDeviceInfo)devicelist[i];
			if(onedevice.getUID().equals(newUID)&&!onedevice.getDeviceName().equals(current)){
				return true;
			}
		}
		return false;
	}
	private boolean isContainDeviceUID(String current, String gid) {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert deviceMgr.isLoaded();
		Object [] devicelist = deviceMgr.findAllAtList().toArray();
		EyeDeviceInfo onedevice =null;
		for(int i=0;i<devicelist.length;i++){
			onedevice = (EyeDeviceInfo)devicelist[i];
			if(onedevice.getUID().equals(gid)&&!onedevice.getDeviceName().equals(current)){
				return true;
			}
		}
		return false;
	}

}
