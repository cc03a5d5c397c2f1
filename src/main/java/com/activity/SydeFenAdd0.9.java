package com.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import com.sydefen.comm.MyHttp;
import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EditorKey;
import common.util.NetUtils;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;

public class SydeFenAdd0 extends Activity implements View.OnTouchListener {
	private String GID;
	String domainName;
	String domainUserName;
	private EditText	passworld;
	private String remarkDomain;
	private EditText	server;
    public SharedPreferences settings;
	EditText	uid;
	private EditText	username;
	private Boolean isTutkInit = false;
	private String deviceInfo="";
	private int selectCount;
	String deviceId;
	boolean addSucc;
	boolean addResult;
	EyeDeviceManager mDeviceMgr;
	final Handler addDeviceHandel;
	Handler handler;
	GlnkChannel mChannel;
	byte[] ip;
	
	
	private boolean newSaveRecord(String recordName, String remark, String p2pid, Boolean isTutk) {
		String ipflag=MyHttp.encryption(0+"");			//0=p2p 1=ddns 2=tutk 3=unknown type
		if(isTutk) {
			remark+="+Tutk";
			ipflag=MyHttp.encryption(2+"");
		}
		boolean flag;
		if(p2pid.length()>=8 && p2pid.length()<=30) {
			flag = newSaveRecord(recordName,remark,p2pid,isTutk,ipflag);
		}
		else {
			String errTip = getResources().getString(R.string.input_err);
			errTip+=getResources().getString(R.string.len_8_30);
			Message message = addDeviceHandel.obtainMessage(-1, errTip);
			addDeviceHandel.sendMessage(message);
			flag = false;
		}
		return flag;
		
	}
	
	private boolean newSaveRecordUnknownType(String recordName, String deviceId) {
		String remarktemp=deviceId;			//the remark repeats the device id
		String ipflag=MyHttp.encryption(3+"");			//0=p2p 1=ddns 2=tutk 3=unknown type
		return newSaveRecord(recordName,remarktemp,deviceId,false,ipflag);
	}
	
	private boolean newSaveRecord(String recordName, String remark, String p2pid, Boolean isTutk, String ipflag) {
		String remarktemp=remark;
		String deviceNum=p2pid;
		String deviceName=recordName;
		String userName=username.getText().toString();
		String passWord=passworld.getText().toString();
		String deviceChan=String.valueOf(selectCount<1 ? 0 : selectCount);
		int veriResult=MyHttp.symbolsVerification(deviceName, new int[]{1, 20});
		boolean flag;
		if(veriResult!=0) {
			String errTip = getResources().getString(R.string.input_err);
			errTip+=getResources().getString(R.string.IDS_RecordName);
			if(veriResult==-1) {
				errTip+=getResources().getString(R.string.char_err);
			}
			else if(veriResult==-2) {
				errTip+=getResources().getString(R.string.len_1_20);
			}
			Message message = addDeviceHandel.obtainMessage(-1, errTip);
			addDeviceHandel.sendMessage(message);
			flag = false;
		}
		else {
			String encRemark=MyHttp.encryption(remark);
			deviceNum=MyHttp.encryption(deviceNum);
			deviceName=MyHttp.encryption(deviceName);
			userName=MyHttp.encryption(userName);
			passWord=MyHttp.encryption(passWord);
			deviceChan=MyHttp.encryption(deviceChan);
			String userId=MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT, ""));
			String postinfo=String.format("{\"ue\":\"%s\",\"dev\":\"%s\",\"dname\":\"%s\",\"duser\":\"%s\",\"dpwd\":\"%s\",\"dchanums\":\"%s\",\"remark\":\"%s\",\"ipflag\":\"%s\"}",
					userId, deviceNum, deviceName, userName, passWord, deviceChan, encRemark, ipflag);
			addSucc=false;
			addResult=false;
			String result=NetUtils.postHttp("http://"+GlobalUtil.userURL+"/devadd.php", postinfo);
			String[] resolve=MyHttp.parseJSONDecryption(result, new String[]{"re", "devid", "comid"});
			if(resolve[0]!=null && resolve[0].equals("1")) {
				String deviceID=resolve[1];
				//stored as |devid|| followed by |+remark+ when a remark is set
				String deviceInfo="|"+deviceID+"|"+"|";
				EyeDeviceInfo device=mDeviceMgr.getDeviceInfo(recordName);
				if(remarktemp != null && !remarktemp.trim().equals(""))
					deviceInfo+="|+"+remarktemp+"+";
				device.setDeviceInfo(deviceInfo);
				device.setCompanyID(resolve[2]);
				mDeviceMgr.saveStore(recordName);
				addDeviceHandel.sendEmptyMessage(2);
				addSucc=true;
				if(!isTutk) {
					GlnkClient.getInstance().addGID(p2pid);
				}
			}
			else {
				String errTip=getResources().getString(R.string.add_dev_fail);
				if(resolve[0]!=null) {
					if(resolve[0].equals("-1")) {
						errTip=getResources().getString(R.string.com_err);
					}
					else if(resolve[0].equals("2")) {
						errTip=getResources().getString(R.string.add_dev_fail);
					}
					else if(resolve[0].equals("3")) {
						errTip=getResources().getString(R.string.par_err);
					}
					else if(resolve[0].equals("4")) {
						errTip=getResources().getString(R.string.dev_not_exist);
					}
					else if(resolve[0].equals("6")) {
						errTip=getResources().getString(R.string.devicesame);
					}
				}
				Message message = addDeviceHandel.obtainMessage(1, errTip);
				addDeviceHandel.sendMessage(message);
				addSucc=false;
			}
			if(!addSucc) {
				addDeviceHandel.sendEmptyMessage(521);
				mDeviceMgr.removeDeviceInfo(recordName);
			}
			flag = addSucc;
		}
		return flag;
	}
	
	private boolean newSaveIpRecord(String recordName, String ipport, EyeDeviceInfo info) {
		String remark;
		if(info==null) {
			remark=null;
		}
		else {
			remark=info.getServer();
		}
		String remarktemp=remark;
		String deviceNum=ipport;
		String deviceName=recordName;
		String userName=username.getText().toString();
		String passWord=passworld.getText().toString();
		String deviceChan=String.valueOf(selectCount<1 ? 0 : selectCount);
		int veriResult=MyHttp.symbolsVerification(deviceName, new int[]{1, 20});
		boolean flag;
		if(veriResult!=0) {
			String errTip = getResources().getString(R.string.input_err);
			errTip+=getResources().getString(R.string.IDS_RecordName);
			if(veriResult==-1) {
				errTip+=getResources().getString(R.string.char_err);
			}
			else if(veriResult==-2) {
				errTip+=getResources().getString(R.string.len_1_20);
			}
			Message message = addDeviceHandel.obtainMessage(-1, errTip);
			addDeviceHandel.sendMessage(message);
			flag = false;
		}
		else {
			remark=MyHttp.encryption(remark);
			deviceNum=MyHttp.encryption(deviceNum);
			deviceName=MyHttp.encryption(deviceName);
			userName=MyHttp.encryption(userName);
			passWord=MyHttp.encryption(passWord);
			deviceChan=MyHttp.encryption(deviceChan);
			String ipflag=MyHttp.encryption(1+"");
			String userId=MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT, ""));
			String postinfo=String.format("{\"ue\":\"%s\",\"dev\":\"%s\",\"dname\":\"%s\",\"duser\":\"%s\",\"dpwd\":\"%s\",\"dchanums\":\"%s\",\"ipflag\":\"%s\",\"remark\":\"%s\"}",
					userId, deviceNum, deviceName, userName, passWord, deviceChan, ipflag, remark);
			addSucc=false;
			addResult=false;
			String result=NetUtils.postHttp("http://"+GlobalUtil.userURL+"/devadd.php", postinfo);
			String[] resolve=MyHttp.parseJSONDecryption(result, new String[]{"re", "devid", "comid"});
			if(resolve[0]!=null && resolve[0].equals("1")) {
				String deviceID=resolve[1];
				String deviceInfo="|"+deviceID+"|"+"|";
				EyeDeviceInfo device=mDeviceMgr.getDeviceInfo(recordName);
				if(remarktemp != null && !remarktemp.trim().equals(""))
					deviceInfo+="|+"+remarktemp+"+";
				device.setDeviceInfo(deviceInfo);
				device.setCompanyID(resolve[2]);
				mDeviceMgr.saveStore(recordName);
				addDeviceHandel.sendEmptyMessage(2);
				addSucc=true;
			}
			else {
				String errTip=getResources().getString(R.string.add_dev_fail);
				if(resolve[0]!=null) {
					if(resolve[0].equals("-1")) {
						errTip=getResources().getString(R.string.com_err);
					}
					else if(resolve[0].equals("2")) {
						errTip=getResources().getString(R.string.add_dev_fail);
					}
					else if(resolve[0].equals("3")) {
						errTip=getResources().getString(R.string.par_err);
					}
					else if(resolve[0].equals("4")) {
						errTip=getResources().getString(R.string.dev_not_exist);
					}
					else if(resolve[0].equals("6")) {
						errTip=getResources().getString(R.string.devicesame);
					}
				}
				Message message = addDeviceHandel.obtainMessage(1, errTip);
				addDeviceHandel.sendMessage(message);
				addSucc=false;
			}
			if(!addSucc) {
				addDeviceHandel.sendEmptyMessage(521);
				mDeviceMgr.removeDeviceInfo(recordName);
			}
			flag = addSucc;
		}
		return flag;
	}
	
	private String checkDdnsgr(String remark) {
		String ret = null;
		String gid = null;
		String p2ptype = null;
		if(remark.contains(".")) {				//检测是否ddnsgr格式
			try {
				domainUserName= (String) remark.subSequence(0, remark.indexOf("."));
				domainName= (String) remark.subSequence(remark.indexOf(".")+1, remark.length());
			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}
			String isownplatform= NetUtils.getHttp("http://dvsinfo."+"ddnsplatform.example"+"/isownplatform.aspx?domainname="+domainName);
			if(!isownplatform.contains("<status>0</status>")) {                  //判断是否可以飞天转发处理p2p连接
				String getdevinfo= NetUtils.getHttp("http://dvsinfo."+domainName+"/getdevinfo.aspx?name="+domainUserName);
				if(getdevinfo.contains("<p2psupport>support</p2psupport>")) {
					//走飞天p2p连接
					p2ptype = NetUtils.matchRegular(getdevinfo, "<p2ptype>(\\d+)</p2ptype>");
					gid = NetUtils.matchRegular(getdevinfo, "<p2pid>(.*?)</p2pid>");
					addDeviceHandel.sendMessage(addDeviceHandel.obtainMessage(520, gid));
					ret = gid;
					System.out.println("p2ptype:"+p2ptype+"\t  \t"+"pid:"+gid);
					if(p2ptype.trim().equals("0")) {    //tutk
						ret+="bytutk";
					}
				}
				else {
					//走ddns方式连接
					String ip = NetUtils.matchRegular(getdevinfo, "<ip>(.*?)</ip>");
					String port= NetUtils.matchRegular(getdevinfo, "<mobileport>(\\d+)</mobileport>");
					System.out.println("ip:"+ip+"\t  \t"+"mobileport:"+port);
					if(ip != null && port != null) {
						ret = ip+":"+port;
					}
				}
			}
		}
		return ret;
	}
	
	private void editDomainNoLogin(final String record) {
		new Thread("Edit dev ..."){
			@Override
			public void run() {
				boolean hasChange;
				String remarktemp = server.getText().toString();
				if(remarktemp.equals(remarkDomain)) {
					hasChange=false;
				}
				else hasChange=true;
				if(hasChange) {                                  //gid-ddns  检测  ddns-gid
					String result = checkDdnsgr(remarktemp);
					if(result==null) {
						Message message = addDeviceHandel.obtainMessage(21, getResources().getString(R.string.domainnoexist));
						addDeviceHandel.sendMessage(message);
					}
					else {
						System.out.println(result);
						if(result.contains(":")) {                         //ddnsgr走ddns ip port 连接
							isTutkInit = false;
						}
						else {												//飞天p2p
							if(result.endsWith("bytutk")) {                     //p2ptype为0,为tutk
								isTutkInit=true;
								result=result.replace("bytutk", "");
							}
							else isTutkInit=false;
							uid.setText(result);
							GID=result;
							if(isTutkInit) remarktemp+="+Tutk";        //标记让程序走tutk p2p 连接
						}
						String deviceID = deviceId;
						String deviceInfo = "|"+deviceID+"|"+"|";
						EyeDeviceInfo deviceInfo2 = mDeviceMgr.getDeviceInfo(record);
						if(deviceInfo2==null)
							deviceInfo2 = mDeviceMgr.createDeviceInfo(record);
						if(remarktemp != null && !remarktemp.trim().equals(""))
							deviceInfo+="|+"+remarktemp+"+";
						deviceInfo2.setUID(GID);
						deviceInfo2.setDeviceInfo(deviceInfo);
						if(result.contains(":")) {                         //ddnsgr走ddns ip port 连接
							deviceInfo2.setHost(""+result.subSequence(0, result.indexOf(":")));
							deviceInfo2.setPort(Integer.parseInt(""+result.subSequence(result.indexOf(":")+1, result.length())));
							deviceInfo2.setUID("");
						}
						mDeviceMgr.saveStore(record);
						addDeviceHandel.sendEmptyMessage(22);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mDeviceMgr.updataDeviceList();
								finish();
							}
						});
					}
				}
			}
		}.start();
	}
	
	
	boolean domainToGid(){
		boolean result;
		if(remarkDomain != null && (!server.getText().toString().contains("."))) {
			result=true;
			System.out.println("now edit domain to gid");
		}
		else result = false;
		return result;
	}
	
	boolean gidToDomain() {
		boolean result;
		if(remarkDomain==null && server.getText().toString().contains(".")) {
			result=true;
			System.out.println("now edit gid to domain");
		}
		else result = false;
		return result;
	}

	final class MyDataSource extends DataSourceListener2{
		@Override
		public void onPermision(int id) {
			
		}
		
		@Override
		public void onAuthorized(int id) {
			super.onAuthorized(id);
			if(id==1 && mChannel!=null) {
				selectCount = (Integer)mChannel.getDeviceInfo().get("channelNum");
				if(selectCount > 0) {
					handler.sendEmptyMessage(3);
				}
				else handler.sendEmptyMessage(4);
			}
			
				mChannel.stop();
				mChannel.release();
				mChannel=null;
		}
	}
	
	private interface EditRecordCallBack {
		void onEditRecorded(boolean b);
	}
}
