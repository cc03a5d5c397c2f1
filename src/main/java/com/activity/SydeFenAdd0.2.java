package com.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.briviren.ismsx.R;
import com.ui.pack.MyDialog2;
import com.util.MyProgressDialog;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.file.FileManager;
import glnk.client.GlnkChannel;
import java.util.Locale;

public class SydeFenAdd0 extends Activity implements View.OnTouchListener {
	private EditText record;
	EditText uid;
	private EditText username;
	private EditText passworld;
	private EditText server;
	private EditText port;
	/* 告警 开关 */
	private FrameLayout Warning_on;
	private FrameLayout Warning_off;
	private LinearLayout Warning_switch;
	private String remarkDomain; // 设备备注域名
	private ImageView gid_img;
	private ImageView gid_num_img;
	private ImageView gid_name_img;
	private ImageView gid_pass_img;
	private ImageView gid_pass_img0;
	private ImageView gid_name_img0;

	private String deviceInfo = "";
	String current1 = null;
	boolean isAdding = true;
	private ProgressDialog zoomProgressDialog1 = null;

	private boolean getChannel = false;
	private final int defaultChannel = 0;// 默认通道数为0
	private int selectCount = 0;
	int getChannelMode;
	private int DEVICEMODE = 1;
	boolean reGetChannel;
	private int alarmOpen = 0;

	String rc4Key = "RC4_KEY_PLACEHOLDER";
	String companyId = "";
	String deviceId = "";
	String deviceName = "";
	String phoneId = "0001";
	String pushType = "3";
	String languageType = "0";
	boolean addSucc = false;
	boolean addResult = false;
	boolean editFalseRetrun = false;
	EyeDeviceManager mDeviceMgr = null;
	String nowAction = "";
	int mResult = -1;

	public SydeFenAdd0() {
		super();
		set_chanCountIDs = new int[] { R.id.set_chanCount_auto,
				R.id.set_chanCount_1, R.id.set_chanCount_4,
				R.id.set_chanCount_8, R.id.set_chanCount_16,
				R.id.set_chanCount_32 };
		// Index i of selectCounts is the channel count for the button at index i of
		// set_chanCountIDs, for example set_chanCount_8 at index 3 gives 8. Index 0, the auto
		// button, stays 0.
		int[] is = new int[6];
		is[1] = 1;
		is[2] = 4;
		is[3] = 8;
		is[4] = 16;
		is[5] = 32;
		selectCounts = is;
	}

	private TextWatcher watcherName = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// The name turns red while it matches an existing device and black otherwise.
			if (isContainDeviceName()) {
				record.setTextColor(0xffff0000);
			} else {
				record.setTextColor(0xff000000);
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}

	};

	private TextWatcher watcherUID = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (isContainDeviceUID(record.getText().toString())) {
				uid.setTextColor(0xffff0000);
			} else {
				uid.setTextColor(0xff000000);
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	private TextWatcher watcherAddress = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Server and port turn red together when the address matches an existing device; the
			// port watcher runs the same check.
			if (isDeviceContain()) {
				server.setTextColor(0xffff0000);
				port.setTextColor(0xffff0000);
			} else {
				server.setTextColor(0xff000000);
				port.setTextColor(0xff000000);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	private TextWatcher watcherPort = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (isDeviceContain()) {
				server.setTextColor(0xffff0000);
				port.setTextColor(0xffff0000);
			} else {
				server.setTextColor(0xff000000);
				port.setTextColor(0xff000000);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	private interface EditRecordCallBack {
		void onEditRecorded(boolean result);
	}

	final Handler addDeviceHandel = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				MyProgressDialog.dismiss();
				MyProgressDialog.initMyProgressDialog(
						SydeFenAdd0.this,
						getResources().getString(R.string.wait),
						getResources().getString(R.string.add_dev_ing), false,
						false, null, true);
				break;
			case 521:
				MyProgressDialog.dismiss();
				break;
			case 1:
				MyProgressDialog.dismiss();
				MyDialog2.initMyDialogBy1Buttoon(SydeFenAdd0.this, "",
						(String) msg.obj, false,
						getResources().getString(R.string.sure));
				break;
			case 2:
				MyProgressDialog.dismiss();
				Toast.makeText(SydeFenAdd0.this,
						R.string.add_dev_succ, Toast.LENGTH_SHORT)
						.show();
				break;
			// The progress dialog stays open here; only a toast is shown.
			case -1:
				Toast.makeText(SydeFenAdd0.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case 10:// 开始删除
				MyProgressDialog.initMyProgressDialog(
						SydeFenAdd0.this,
						getResources().getString(R.string.wait),
						getResources().getString(R.string.dele_dev_ing), false,
						false, null, true);
				break;
			case 11:// 删除
				MyProgressDialog.dismiss();
				MyDialog2.initMyDialogBy1Buttoon(SydeFenAdd0.this, "",
						(String) msg.obj, false,
						getResources().getString(R.string.sure));
				break;
			case 12:// 删除成功
				MyProgressDialog.dismiss();
				Toast.makeText(SydeFenAdd0.this,
						R.string.deletesuccess, Toast.LENGTH_SHORT)
						.show();
				break;
			case 20:// 开始编辑
				MyProgressDialog.initMyProgressDialog(
						SydeFenAdd0.this,
						getResources().getString(R.string.wait),
						getResources().getString(R.string.edit_dev_ing), false,
						false, null, true);
				break;
			case 21:// 编辑
				MyProgressDialog.dismiss();
				MyDialog2.initMyDialogBy1Buttoon(SydeFenAdd0.this, "",
						(String) msg.obj, false,
						getResources().getString(R.string.sure));
				break;
			case 22:// 编辑成功
				MyProgressDialog.dismiss();
				Toast.makeText(SydeFenAdd0.this,
						R.string.edit_dev_succ, Toast.LENGTH_SHORT)
						.show();
				break;
			case 23:
				MyProgressDialog.dismiss();
				MyProgressDialog.initMyProgressDialog(
						SydeFenAdd0.this,
						getResources().getString(R.string.wait),
						getResources().getString(R.string.timesetting_ing),
						false, false, null, true);
				// Shows the time-setting wait dialog and arms a 60000 ms timeout that posts 24;
				// 124 then shows the failure text and closes it 3600 ms later via 521.
				addDeviceHandel.sendEmptyMessageDelayed(24, 60000);
				break;
			case 123:
				MyProgressDialog.dismiss();
				MyProgressDialog.initMyProgressDialog(
						SydeFenAdd0.this,
						getResources().getString(R.string.timesetting),
						getResources()
								.getString(R.string.timesettingsuccess),
						false, false, null, true, false, true);
				break;
			case 24:// 超时
				MyProgressDialog.dismiss();
				addDeviceHandel.sendEmptyMessage(124);
				break;
			case 124:
				MyProgressDialog.dismiss();
				MyProgressDialog.initMyProgressDialog(
						SydeFenAdd0.this,
						getResources().getString(R.string.timesetting),
						getResources().getString(R.string.timesettingfail),
						false, false, null, true, false);
				addDeviceHandel.sendEmptyMessageDelayed(521, 3600);
				break;
			case 520:
				System.out.println("psps:" + msg.obj.toString());
				// Puts the string carried by the message into the uid field.
				uid.setText((String) msg.obj);
				break;
			case 522:
				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
				deviceMgr.updataDeviceList();
				break;
			default:
				break;
			}
		}
	};
	
	public SharedPreferences settings;
	Handler AlarmHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// What 1 turns the alarm off and what 2 turns it on. alarmSetting runs off the UI
			// thread and reports back with 3 on success or 4 on failure.
			if (msg.what == 1) {
				// 1:关闭 2：打开
				if (zoomProgressDialog1 == null) {
					zoomProgressDialog1 = new ProgressDialog(
							SydeFenAdd0.this);
					zoomProgressDialog1.setTitle(R.string.alarmclosing);
					zoomProgressDialog1.setCancelable(false);
					zoomProgressDialog1.show();
				}
				// 关闭告警
				Thread tAlarmClosing = new Thread("Alarm Setting Closing") {
					@Override
					public void run() {
						if (alarmSetting(1)) {
							// alarmOpen uses 0 for off and 1 for on.
							alarmOpen = 0;
							AlarmHandler.sendEmptyMessage(3);
						} else {
							AlarmHandler.sendEmptyMessage(4);
						}
					}
				};
				tAlarmClosing.start();

			} else if (msg.what == 2) {
				if (zoomProgressDialog1 == null) {
					zoomProgressDialog1 = new ProgressDialog(
							SydeFenAdd0.this);
					zoomProgressDialog1.setTitle(R.string.alarmopening);
					zoomProgressDialog1.setCancelable(false);
					zoomProgressDialog1.show();
				}
				// 开启告警
				Thread tAlarmOpening = new Thread("Alarm Setting Opening") {
					@Override
					public void run() {
						if (alarmSetting(2)) {
							alarmOpen = 1;
							AlarmHandler.sendEmptyMessage(3);
						} else {
							AlarmHandler.sendEmptyMessage(4);
						}
					}
				};
				tAlarmOpening.start();

			} else if (msg.what == 3) {
				if (zoomProgressDialog1 != null) {
					zoomProgressDialog1.cancel();
				}
				// Cleared after closing so the next alarm request builds a new dialog.
				zoomProgressDialog1 = null;

				if (!GlobalUtil.hasLogin) {
					updateDeviceAlarm(current1);
				}

				// mResult 2 selects the enabled text; every other value shows the disabled text.
				int resId = mResult == 2 ? R.string.enalasucc
						: R.string.offalasucc;
				Toast.makeText(SydeFenAdd0.this, resId, Toast.LENGTH_SHORT)
						.show();
				if (alarmOpen == 0) {
					Warning_off.setVisibility(View.VISIBLE);
					Warning_on.setVisibility(View.GONE);

				} else {
					Warning_on.setVisibility(View.VISIBLE);
					Warning_off.setVisibility(View.GONE);
				}

				if (GlobalUtil.hasLogin) {

					// Logged-in users send the alarm change to the server on a background thread;
					// offline users only update the local record, as done above.
					Thread editThread = new Thread("Edit Dev Alarm") {
						@Override
						public void run() {
							EditRecordCallBack cb = new EditRecordCallBack() {

								@Override
								public void onEditRecorded(boolean result) {
									// On a failed remote edit, alarmOpen is flipped back and the
									// switch redrawn, so the screen shows the state from before
									// this change.
									if (!result) {
										if (alarmOpen == 0) {
											alarmOpen = 1;
										} else {
											alarmOpen = 0;
										}
										if (alarmOpen == 0) {
											Warning_off
													.setVisibility(View.VISIBLE);
											Warning_on
													.setVisibility(View.GONE);
										} else {
											Warning_on
													.setVisibility(View.VISIBLE);
											Warning_off
													.setVisibility(View.GONE);
										}

									} else {
										updateDeviceAlarm(current1);
									}
								}
							};
							editRecord(record.getText().toString(),
									remarkDomain, cb);
						}
					};
					editThread.start();

				}
			} else if (msg.what == 4) {
				if (zoomProgressDialog1 != null) {
					zoomProgressDialog1.cancel();
				}
				zoomProgressDialog1 = null;

				// Reached when alarmSetting fails. mResult 1 still counts as enabled and sets
				// alarmOpen to 1; 3 and 5 pick the enable or disable failure text; any other
				// value, including -1, keeps the generic error text.
				int resId = R.string.abnoerr;
				if (mResult == -1)
					resId = R.string.abnoerr;
				else if (mResult == 1) {
					resId = R.string.enalasucc;
					alarmOpen = 1;

					if (!GlobalUtil.hasLogin) {
						updateDeviceAlarm(current1);
					} else {
						Thread editThread = new Thread("Edit Dev Alarm") {
							@Override
							public void run() {
								EditRecordCallBack cb = new EditRecordCallBack() {

									@Override
									public void onEditRecorded(boolean result) {
										if (!result) {
											if (alarmOpen == 0) {
												alarmOpen = 1;
											} else {
												alarmOpen = 0;
											}
											if (alarmOpen == 0) {
												Warning_off
														.setVisibility(View.VISIBLE);
												Warning_on
														.setVisibility(View.GONE);
											} else {
												Warning_on
														.setVisibility(View.VISIBLE);
												Warning_off
														.setVisibility(View.GONE);
											}

										} else {
											updateDeviceAlarm(current1);
										}
									}
								};
								editRecord(record.getText().toString(),
										remarkDomain, cb);
							}
						};
						editThread.start();
					}

				} else if (mResult == 3)
					resId = R.string.enalafail;
				else if (mResult == 5)
					resId = R.string.offalafail;
				Toast.makeText(SydeFenAdd0.this, resId, Toast.LENGTH_SHORT)
						.show();
				if (alarmOpen == 0) {
					Warning_off.setVisibility(View.VISIBLE);
					Warning_on.setVisibility(View.GONE);
				} else {
					Warning_on.setVisibility(View.VISIBLE);
					Warning_off.setVisibility(View.GONE);
				}
			}

		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gid_img:
				record.setText("");
				break;
			case R.id.gid_num_img:
				uid.setText("");
				break;
			case R.id.gid_name_img0:
				port.setText("");
				break;
			case R.id.gid_pass_img:
				username.setText("");
				break;
			case R.id.gid_pass_img0:
				passworld.setText("");
				break;
			case R.id.gid_name_img:
				server.setText("");
				break;
			case R.id.Warning_switch:
				// The switch is redrawn before the request runs. A request is sent only when
				// alarmOpen differs from the new state, and a failure later redraws it from
				// alarmOpen.
				if (Warning_off.getVisibility() == View.VISIBLE
						&& Warning_on.getVisibility() == View.GONE) {
					Warning_off.setVisibility(View.GONE);
					Warning_on.setVisibility(View.VISIBLE);
					if (alarmOpen != 1) {
						// Mode 1 devices, or devices whose deviceInfo is already known, go
						// straight to the alarm request; otherwise the channel is looked up first
						// with mode 2, and the dialog made here is reused by the alarm handler.
						if (DEVICEMODE == 1) {
							AlarmHandler.sendEmptyMessage(2);
						} else if (deviceInfo != null
								&& !deviceInfo.equals("")) {
							AlarmHandler.sendEmptyMessage(2);
						} else {
							// 2:打开
							if (zoomProgressDialog1 == null) {
								zoomProgressDialog1 = new ProgressDialog(
										SydeFenAdd0.this);
								zoomProgressDialog1
										.setTitle(R.string.alarmopening);
								zoomProgressDialog1.setCancelable(false);
							}
							zoomProgressDialog1.show();
							JudChannel(2);
						}
					}

				} else {
					Warning_on.setVisibility(View.GONE);
					Warning_off.setVisibility(View.VISIBLE);

					if (alarmOpen != 0) {
						if (DEVICEMODE == 1) {
							AlarmHandler.sendEmptyMessage(1);
						} else if (deviceInfo != null
								&& !deviceInfo.equals("")) {
							AlarmHandler.sendEmptyMessage(1);
						} else {
							// 1:关闭
							if (zoomProgressDialog1 == null) {
								zoomProgressDialog1 = new ProgressDialog(
										SydeFenAdd0.this);
								zoomProgressDialog1
										.setTitle(R.string.alarmclosing);
								zoomProgressDialog1.setCancelable(false);
							}
							zoomProgressDialog1.show();
							JudChannel(2);
						}

					}

				}
				break;
			}
		}

	};

	View.OnFocusChangeListener change = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.record_name:
				// Each clear icon shows only while its field has focus, and the click listener
				// empties that field.
				if (hasFocus) {
					gid_img.setVisibility(View.VISIBLE);
				} else {
					gid_img.setVisibility(View.GONE);
				}
				break;
			case R.id.set_uid:
				if (hasFocus) {
					gid_num_img.setVisibility(View.VISIBLE);
				} else {
					gid_num_img.setVisibility(View.GONE);
				}
				break;
			case R.id.set_server:
				if (hasFocus) {
					gid_name_img.setVisibility(View.VISIBLE);
				} else {
					gid_name_img.setVisibility(View.GONE);
				}
				break;
			case R.id.set_port:
				if (hasFocus) {
					gid_name_img0.setVisibility(View.VISIBLE);
				} else {
					gid_name_img0.setVisibility(View.GONE);
				}
				break;
			case R.id.set_username:
				if (hasFocus) {
					gid_pass_img.setVisibility(View.VISIBLE);
				} else {
					gid_pass_img.setVisibility(View.GONE);
				}
				break;
			case R.id.set_passworld:
				if (hasFocus) {
					gid_pass_img0.setVisibility(View.VISIBLE);
				} else {
					gid_pass_img0.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	GlnkChannel mChannel = null;
	boolean isSocket = true;
	/**
	 * Four bytes fit an IPv4 address and two bytes a port number of up to 65535.
	 */
	byte[] ip = new byte[4];
	byte[] mobilePort = new byte[2];
	byte[] Reserve = new byte[6];
	int DVRSVRPORT = 8888;
	String DVRSVRURL1 = "www.dvr-server-a.example";
	String DVRSVRURL2 = "www.dvr-server-b.example";
	String DVRSVRURL3 = "203.0.113.10";
	byte[] recv = new byte[56];
	int OWSPACKETSIZE = 8;
	int TVLHEADERSIZE = 4;
	private int m_sequence = 1;
	boolean getChannelSucc = false;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				Log.e("", "openOptionsMenu");
				openOptionsMenu();
			} else if (msg.what == 1) {

				if (zoomProgressDialog1 != null) {
					zoomProgressDialog1.dismiss();
				}
				onChangeAutoStart();
				Toast
						.makeText(SydeFenAdd0.this, R.string.autoSucc,
								Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				if (zoomProgressDialog1 != null) {
					zoomProgressDialog1.dismiss();
				}
				isSocket = false;
				Toast
						.makeText(SydeFenAdd0.this, R.string.autoFail,
								Toast.LENGTH_SHORT).show();
				int fromInfo = GlobalUtil.fromInfo;
			} else if (msg.what == 3) {
				// Only the first success report is acted on; getChannelSucc stays true afterwards,
				// so later reports of 3 do nothing and a later 4 only closes the dialog.
				if (!getChannelSucc) {
					getChannelSucc = true;
					if (getChannel) {
						if (zoomProgressDialog1 != null) {
							zoomProgressDialog1.dismiss();
						}
						getChannel = false;
						String text;
						// In Arabic the count goes before the label, for example "4:" followed by
						// the text; in other languages it goes after.
						if (Locale.getDefault().getLanguage().equals("ar")) {
							text = selectCount
									+ ":"
									+ getResources().getText(
											R.string.zidongchenggong);
							Toast.makeText(SydeFenAdd0.this, text,
									Toast.LENGTH_SHORT).show();
						} else {
							text = getResources().getText(
									R.string.zidongchenggong)
									+ ":" + selectCount;
							Toast.makeText(SydeFenAdd0.this, text,
									Toast.LENGTH_SHORT).show();
						}
						selectChannel(selectCount);
						final String record = SydeFenAdd0.this.record.getText()
								.toString();
						if (isAdding) {
							final EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
							
							// A name already in the device list is rejected with a
							// duplicate-record toast and nothing is saved.
							assert deviceMgr.isLoaded();
							EyeDeviceInfo info = deviceMgr.getDeviceInfo(record);
							if (info != null ) {
								System.out.println("302++++++++++");
								Toast.makeText(SydeFenAdd0.this,R.string.jilucfu,Toast.LENGTH_SHORT).show();					
							} else {
								Log.e("", "set record list");
								info = deviceMgr.createDeviceInfo(record);

								setValuesToDeviceInfo(info);
								// Offline adds are only stored locally. The new device is the last
								// entry, so its index is size minus 1, for example 2 for three
								// devices.
								if (!GlobalUtil.hasLogin) {//离线添加 只保存本地显示
								 	deviceMgr.saveStore(record);
									deviceMgr.updataDeviceList(); //添加之后手动更新显示列表
									SharedPreferences.Editor editor = settings.edit();
									editor.putString("deviceName", record);
									editor.commit();

									int n = deviceMgr.size();
									SetRecordList(n - 1);
									Toast.makeText(SydeFenAdd0.this,
											R.string.IDS_SAVE_RECORD,
											Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(SydeFenAdd0.this,
											ListActivity.class);
									// The result code 1 is set before finish so the caller
									// receives it.
									setResult(1, intent);
 									finish();

								} else {//登录用户需要验证权限 
									Thread addThread = new Thread(
											"Add Record...") {
										public void run() {
											// Logged-in adds first need saveRecord to succeed; on
											// failure the record just created locally is removed
											// again.
											if (saveRecord(record)) {
												SharedPreferences.Editor editor = settings.edit();
												editor.putString("deviceName",record);
												editor.commit();
												int deviceCount = deviceMgr.size();
												SetRecordList(deviceCount - 1);
												deviceMgr.updataDeviceList(); //添加之后手动更新显示列表

												Intent intent = new Intent(SydeFenAdd0.this,ListActivity.class);
 												setResult(1, intent);

												finish();
											} else {
												deviceMgr.removeDeviceInfo(record);//添加不成功操作要删除
											}
										}
									};
									addThread.start();
								}
							}
						} else {
							// If the name is unchanged, offline edits update the record in place;
							// a new name must not belong to another device.
							if (record.equals(current1)) {
								if (!GlobalUtil.hasLogin) {
									updateDeviceInfo(record);// 离线改
								}
							} else {
								EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
								
								assert deviceMgr.isLoaded();
								EyeDeviceInfo info = deviceMgr.getDeviceInfo(record);
								if (info != null ) {
									System.out.println("247++++++++++");
									Toast.makeText(SydeFenAdd0.this,R.string.jilucfu,Toast.LENGTH_SHORT).show();
									return;
								}else if (!GlobalUtil.hasLogin) {
									// 离线状态下 本地替换显示
									deviceMgr.removeDeviceInfo(current1);
									info = deviceMgr.createDeviceInfo(record);
									setValuesToDeviceInfo(info);
									deviceMgr.saveStore(record);
									deviceMgr.updataDeviceList(); //添加之后手动更新显示列表
								}
							}

							if (GlobalUtil.hasLogin) {//登录用户需要验证权限 
								Thread editThread = new Thread(" edit dev") {

									@Override
									public void run() {
										// Only after the server accepts the edit are the first
										// four recordName slots, the device files and the local
										// list moved to the new name.
										if (editRecord(record, remarkDomain, null)) {
											for (int i = 0; i < 4; i++) {
												if (GlobalUtil.recordName[i] != null
														&& GlobalUtil.recordName[i]
																.equals(current1))
													GlobalUtil.recordName[i] = record;
											}
 											if(!record.equals(current1)){
 												// 设备文件名称修改
 												FileManager.changeDeviceFileName(current1, record);
											}
	 										EyeDeviceInfo info;
											if(record.equals(current1)){
												info = mDeviceMgr.getDeviceInfo(record);
											}else{
												mDeviceMgr.removeDeviceInfo(current1);
										
												info = mDeviceMgr.createDeviceInfo(record);
											}
											setValuesToDeviceInfo(info);
										 	mDeviceMgr.updataDeviceList(); //操作之后手动更新显示列表
											finish();
										}
									}
								};
								editThread.start();
							}
						}
					}
				}
			} else if (msg.what == 4) {
				if (getChannelSucc) {
					if (zoomProgressDialog1 != null) {
						zoomProgressDialog1.dismiss();
					}
					return;
				}
				// A failed channel lookup is retried once with the same mode when reGetChannel is
				// set; the flag is cleared first, so a second failure falls through to the failure
				// branch.
				if (reGetChannel) {
					reGetChannel = false;
					JudChannel(getChannelMode);
				} else if (getChannel) {
					if (zoomProgressDialog1 != null) {
						zoomProgressDialog1.dismiss();
					}
					getChannel = false;
					// 如果是打开告警 ，则还原
					if (getChannelMode == 2) {
						if (alarmOpen == 1) {
							Warning_off.setVisibility(View.GONE);
							Warning_on.setVisibility(View.VISIBLE);
							Toast.makeText(SydeFenAdd0.this, R.string.offalafail,
									Toast.LENGTH_SHORT).show();

						} else if (alarmOpen == 0) {
							Warning_off.setVisibility(View.VISIBLE);
							Warning_on.setVisibility(View.GONE);
							Toast.makeText(SydeFenAdd0.this, R.string.enalafail,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(SydeFenAdd0.this,
								R.string.zidongshibai, Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// Any other message resets the channel selection to 0 and checks that server and
				// port are filled in. The port limit of 65535 applies only while the port row is
				// shown.
				isSocket = true;
				selectChannel(0);

				if (server.getText().toString().length() == 0) {
					Toast.makeText(SydeFenAdd0.this, R.string.servernull,
							Toast.LENGTH_SHORT).show();
				}

				else if (port.getText().toString().length() == 0) {
					Toast.makeText(SydeFenAdd0.this, R.string.portnull,
							Toast.LENGTH_SHORT).show();
				} else if (findViewById(R.id.port_layout).getVisibility() == View.VISIBLE
						&& port.getText().toString().length() > 0
						&& Integer.parseInt(port.getText().toString()) > 65535) {
					Toast.makeText(SydeFenAdd0.this, R.string.portError,
							Toast.LENGTH_SHORT).show();
				}

			}
		}
	};

	int nRes = 0;
	int len = 0;
	int pos = 0;
	String getInfo = null;

	View.OnClickListener channelOnclickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			int id = arg0.getId();
			// Maps the pressed button to its channel count; an id not in the list changes nothing.
			for (int i = 0; i < set_chanCountIDs.length; i++) {
				if (id == set_chanCountIDs[i]) {
					selectChannel(selectCounts[i]);
					break;
				}
			}
		}
	};
	/**
	 * These have no initializers, so the values assigned in the constructor are kept.
	 */
	private int[] set_chanCountIDs;
	private int[] selectCounts;

}
