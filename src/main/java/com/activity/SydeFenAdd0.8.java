package com.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;
import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.file.FileManager;
import common.util.NetUtils;
import java.util.ArrayList;

public class SydeFenAdd0 extends Activity implements View.OnTouchListener {

	private EditText passworld;
	private EditText record;
	EyeDeviceManager mDeviceMgr;
	private EditText server;
	private EditText port;
	private EditText username;
	private String deviceInfo = "";

	String current1 = null;

	private int DEVICEMODE;
	RadioButton ddnsgr;
	static final boolean $assertionsOff = !SydeFenAdd0.class
			.desiredAssertionStatus();
	int comefrom = 0;

	private int selectCount;

	String autoRecord;

	String autoUser;

	String autoPass;

	String domainName;

	String domainUserName;

	EditText uid;

	String autoIp;

	int getport;
	final Handler addDeviceHandel;

	public void onChangeAutoStart() {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(autoRecord);
		if (info != null) {
			updateAutoIdDeviceInfo(autoRecord);
		} else {
			if (comefrom == GlobalUtil.fromInfo) {
				if (!autoRecord.equals(current1)) {
					for (int i = 0; i < 4; i++) {
						if (GlobalUtil.recordName[i] != null) {
							if (GlobalUtil.recordName[i].equals(current1)) {
								GlobalUtil.recordName[i] = autoRecord;
							}
						}
					}
					FileManager.changeDeviceFileName(current1, autoRecord);
					deviceMgr.removeDeviceInfo(current1);
				}
			}
			info = deviceMgr.createDeviceInfo(autoRecord);
			setValuesToAutoIdDeviceInfo(info);
			deviceMgr.saveStore(autoRecord);
			deviceMgr.updataDeviceList();
		}
		Saveingauto();

	}

	public void huiYangetChannle() {

	}

	private EyeDeviceInfo setValuesToDeviceInfo(EyeDeviceInfo info) {
		EyeDeviceInfo device = info;
		if (device == null) {
			return null;
		}
		String user = username.getText().toString();
		String pass = passworld.getText().toString();
		byte chanTotal = (byte) selectCount;
		device.setUser(user);
		device.setPassword(pass);
		device.setChanTotal(chanTotal);
		device.setVeri(0);
		device.setVersion(0);
		device.setDeviceInfo(this.deviceInfo);
		if (DEVICEMODE == 1) {
			// 通过id连接
			device.setUID(uid.getText().toString());
			device.setHost("");
			device.setPort(0);
		} else {
			// 通过ip连接
			String host = server.getText().toString();
			int portNum = 0;
			try {
				portNum = Integer.parseInt(port.getText().toString());
			} catch (Exception e) {

			}
			device.setHost(host);
			device.setPort(portNum);
			device.setUID(uid.getText().toString());

		}
		return device;
	}

	private EyeDeviceInfo setValuesToAutoIdDeviceInfo(EyeDeviceInfo info) {
		EyeDeviceInfo device = info;
		if (device == null) {
			return null;
		}
		device.setUser(autoUser);
		device.setPassword(autoPass);
		device.setHost(autoIp);
		device.setPort(getport);
		device.setChanTotal((byte) 0);
		device.setVeri(0);
		return device;
	}

	private void getValuesFromDeviceInfo(String deviceName, EyeDeviceInfo info) {
		EyeDeviceInfo device = info;
		if (device == null) {
			return;
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("deviceName", deviceName);
		editor.putString("userName", device.getUser());
		editor.putString("passWord", device.getPassword());
		editor.putString("deviceIP", device.getHost());
		editor.putInt("devicePort", device.getPort());
		editor.putInt("chanTotal", device.getChanTotal());
		editor.putString("uid", device.getUID());
		editor.commit();
	}

	private void updateDeviceInfo(String deviceName) {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(deviceName);
		setValuesToDeviceInfo(info);
		deviceMgr.saveStore(deviceName);
		deviceMgr.updataDeviceList();
	}

	private void updateAutoIdDeviceInfo(String deviceName) {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(deviceName);
		setValuesToAutoIdDeviceInfo(info);
		deviceMgr.saveStore(deviceName);
		deviceMgr.updataDeviceList();
	}

	public static String[] split(String string, String s) {
		if (string == null || s == null)
			return null;
		ArrayList<String> al = new ArrayList<String>();
		int index = -1;
		while (-1 != (index = string.indexOf(s))) {
			al.add(string.substring(0, index));
			string = string.substring(index + s.length());
		}
		al.add(string);
		return (String[]) al.toArray(new String[]{});
	}

	public SharedPreferences settings;

	private boolean checkIpAddress(String ip) {
		boolean ok = false;
		if (ip == null || ip.length() == 0)
			return ok;
		String[] secs = ip.split("\\.");
		if (secs == null)
			return ok;
		try {
			if (secs.length == 4) {
				for (String sec : secs) {
					Log.d("Settings.java", sec);
					int val = Integer.valueOf(sec);
					if (val < 0 || val > 255)
						return ok;
				}
				ok = true;
			}
		} catch (NumberFormatException e) {
		}

		return ok;
	}

	byte[] ip;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 0) {
			Log.e("SydeFenAdd", "onActivityResult resultCode 0");
			finish();
		} else if (resultCode == 1) {
			String UID = data.getStringExtra("UID");
			if (UID != null && UID.length() >= 0) {
				findViewById(R.id.addtype_rg).setVisibility(View.GONE);
				findViewById(R.id.textView1).setVisibility(View.VISIBLE);
				if (UID.contains(".")) {
					String feedbacks[] = UID.split("\\|");
					if (feedbacks != null && feedbacks.length >= 4) {
						ddnsgr.setChecked(true);
						DEVICEMODE = 3;
						server.setText(feedbacks[0]);
						uid.setText("");
						username.setText(feedbacks[2]);
						passworld.setText(feedbacks[3]);
						findViewById(R.id.ip_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.uid_layout).setVisibility(View.GONE);
					} else {
						ddnsgr.setChecked(true);
						DEVICEMODE = 3;
						server.setText(UID);
						uid.setText("");
						findViewById(R.id.ip_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.uid_layout).setVisibility(View.GONE);
					}
				} else {
					DEVICEMODE = 1;
					server.setText("");
					uid.setText(UID);
					findViewById(R.id.ip_layout).setVisibility(View.GONE);
					findViewById(R.id.uid_layout).setVisibility(View.VISIBLE);

				}
			}
		}
	}

	private void ddnsgrAdd(final String record) {

		final String domain = server.getText().toString();
		if (!domain.contains(".")) {
			uid.setText(domain);
			this.add123(record);
		} else {
			try {
				domainUserName = (String) domain.subSequence(0,
						domain.indexOf("."));
				domainName = (String) domain.subSequence(domain.indexOf(".") + 1,
						domain.length());
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.enterrightdomain,
						Toast.LENGTH_SHORT).show();
				return;
			}
			new Thread() {
				public void run() {
					System.out.println("--i am here 3344");
					addDeviceHandel.sendEmptyMessage(0);
					String subdomain = "ddns-service.example";
					if (NetUtils.getHttp(
							"http://dvsinfo." + subdomain
									+ "/isownplatform.aspx?domainname="
									+ domainName).contains(
							"<status>0</status>")) {
						addByUnknowType();
						return;
					}
					String page = NetUtils.getHttp("http://dvsinfo."
							+ domainName + "/getdevinfo.aspx?name="
							+ domainUserName);
					if (page.contains("<p2psupport>support</p2psupport>")) {

						String p2ptype = NetUtils.matchRegular(page,
								"<p2ptype>(\\d+)</p2ptype>");
						String p2pid = NetUtils.matchRegular(page,
								"<p2pid>(.*?)</p2pid>");
						addDeviceHandel
								.sendMessage(addDeviceHandel.obtainMessage(520,
										p2pid));
						System.out.println("p2ptype:" + p2ptype + "\t  \tpid:"
								+ p2pid);

						if (p2ptype.trim().equals("0")) {
							addByTutkp2p(p2pid);
						} else {
							addByGid(p2pid);
						}
					} else {
						String ip = NetUtils.matchRegular(page,
								"<ip>(.*?)</ip>");
						String mobileport = NetUtils.matchRegular(page,
								"<mobileport>(\\d+)</mobileport>");

						System.out.println("ip:" + ip + "\t  \tmobileport:"
								+ mobileport);
						if (ip != null && mobileport != null) {

							addByIp(ip, mobileport);
						} else {
							addByUnknowType();
						}
					}
				};
			}.start();
		}

	}

	private void addByIp(String ip, String mobileport) {
		String record = this.record.getText().toString();
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(record);
		if (info != null) {
			addDeviceHandel.sendMessage(addDeviceHandel.obtainMessage(1,
					getResources().getString(R.string.jilucfu)));
		} else {
			int myport = 100;
			if (port.getText().toString().length() == 0) {
				myport = 100;

			} else {
				try {
					myport = Integer.parseInt(mobileport.toString());
				} catch (Exception e) {

				}
			}
			info = deviceMgr.createDeviceInfo(record);
			setValuesToDeviceInfo(info);
			info.setPort(myport);
			info.setHost(ip);
			info.setServer(domainUserName + "." + domainName);
			if (GlobalUtil.hasLogin) {
				boolean success = newSaveIpRecord(record, ip + ":" + myport,
						info);
				if (!success) {
					mDeviceMgr.removeDeviceInfo(record);
					addDeviceHandel.sendEmptyMessage(521);
					addDeviceHandel.sendEmptyMessage(522);
					return;
				}
			} else {
				String remark = info.getServer();
				if (remark != null && !remark.trim().equals("")) {
					deviceInfo += "|+" + remark + "+";
				}
				info.setDeviceInfo(deviceInfo);
			}
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("deviceName", record);
			editor.commit();
			deviceMgr.saveStore(record);
			addDeviceHandel.sendEmptyMessage(522);

			int deviceCount = mDeviceMgr.size();
			SetRecordList(deviceCount - 1);
			runOnUiThread(new Runnable() {
				public void run() {
					mDeviceMgr.updataDeviceList();
					Intent intent = new Intent(SydeFenAdd0.this,
							ListActivity.class);
					SydeFenAdd0.this.setResult(1, intent);
					SydeFenAdd0.this.finish();
				}
			});

		}

	}

	private void addById(final String p2pid, final Boolean isTutk) {
		System.out.println("now addByGid");
		final String record = this.record.getText().toString();
		if (isContainDeviceUID(record, p2pid)) {
			addDeviceHandel.sendMessage(addDeviceHandel.obtainMessage(1,
					getResources().getString(R.string.devicesame)));
		} else {
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			assert (deviceMgr.isLoaded());
			EyeDeviceInfo info = deviceMgr.getDeviceInfo(record);
			if (info != null) {
				addDeviceHandel.sendMessage(addDeviceHandel.obtainMessage(1,
						getResources().getString(R.string.jilucfu)));
			} else {
				info = deviceMgr.createDeviceInfo(record);
				setValuesToDeviceInfo(info);
				info.setUID(p2pid);
				info.setServer(domainUserName + "." + domainName);

				final String remark = info.getServer();
				if (GlobalUtil.hasLogin) {
					Thread addThread = new Thread("Add Record...") {
						public void run() {
							if (!newSaveRecord(record, remark, p2pid, isTutk)) {
								mDeviceMgr.removeDeviceInfo(record);
								addDeviceHandel.sendEmptyMessage(521);
								addDeviceHandel.sendEmptyMessage(522);
								return;
							}
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("deviceName", record);
							editor.commit();
							int deviceCount = mDeviceMgr.size();
							SetRecordList(deviceCount - 1);
							runOnUiThread(new Runnable() {
								public void run() {
									mDeviceMgr.updataDeviceList();
									finactivity();
								}
							});
						}
					};
					addThread.start();
				} else {
					EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(record);
					String deviceID = "";

					String deviceInfo = "|" + deviceID + "||";
					String remarktemp = remark;
					if (isTutk) {
						remarktemp += "+Tutk";
					}
					if (remarktemp != null && !remarktemp.trim().equals("")) {
						deviceInfo += "|+" + remarktemp + "+";
					}
					device.setDeviceInfo(deviceInfo);
					deviceMgr.saveStore(record);

					addDeviceHandel.sendEmptyMessage(522);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("deviceName", record);
					editor.commit();
					int deviceCount = deviceMgr.size();
					SetRecordList(deviceCount - 1);
					addDeviceHandel.sendMessage(addDeviceHandel.obtainMessage(
							1,
							getResources().getString(R.string.IDS_SAVE_RECORD)));
					finactivity();
				}
			}
		}
	}

	private void addByUnknowType() {
		final String record = this.record.getText().toString();
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(record);
		if (info != null) {
			addDeviceHandel.sendMessage(addDeviceHandel.obtainMessage(1,
					getResources().getString(R.string.jilucfu)));
		} else {
			info = deviceMgr.createDeviceInfo(record);
			setValuesToDeviceInfo(info);
			info.setServer(domainUserName + "." + domainName);
			final String remark = info.getServer() + "unknowntype";
			info.setUID(remark);

			if (GlobalUtil.hasLogin) {
				Thread addThread = new Thread("Add Record...") {
					public void run() {
						if (!newSaveRecordUnknownType(record, remark)) {
							mDeviceMgr.removeDeviceInfo(record);
							addDeviceHandel.sendEmptyMessage(521);
							addDeviceHandel.sendEmptyMessage(522);
							return;
						}
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("deviceName", record);
						editor.commit();
						int deviceCount = mDeviceMgr.size();
						SetRecordList(deviceCount - 1);
						runOnUiThread(new Runnable() {
							public void run() {
								mDeviceMgr.updataDeviceList();
								Intent intent = new Intent(SydeFenAdd0.this,
										ListActivity.class);
								SydeFenAdd0.this.setResult(1, intent);
								SydeFenAdd0.this.finish();
							}
						});
					}
				};
				addThread.start();
			} else {
				EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(record);
				String deviceID = "";

				String deviceInfo = "|" + deviceID + "||";
				String remarktemp = remark;
				if (remarktemp != null && !remarktemp.trim().equals("")) {
					deviceInfo += "|+" + remarktemp + "+";
				}
				device.setDeviceInfo(deviceInfo);
				deviceMgr.saveStore(record);

				addDeviceHandel.sendEmptyMessage(522);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("deviceName", record);
				editor.commit();
				int deviceCount = deviceMgr.size();
				SetRecordList(deviceCount - 1);
				addDeviceHandel.sendMessage(addDeviceHandel.obtainMessage(1,
						getResources().getString(R.string.IDS_SAVE_RECORD)));
				Intent intent = new Intent(this, ListActivity.class);
				this.setResult(1, intent);
				finish();
			}
		}
	}

	private void addByGid(String p2pid) {
		addById(p2pid, false);
	}

	private void addByTutkp2p(String p2pid) {
		addById(p2pid, true);
	}

	private boolean newSaveRecord(String record, String remark, String p2pid) {
		return newSaveRecord(record, remark, p2pid, false);
	}

}
