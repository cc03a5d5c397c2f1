package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.AcMain;
import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.file.FileManager;

/**
 * Screen for adding a device record or editing one; it is in edit mode exactly when the launching
 * intent carries a "current" extra.
 */
public class SydeFenAdd0 extends Activity implements View.OnTouchListener {

	private EditText username;
	private EditText passworld;
	private EditText server;
	private EditText port;
	private EditText record;
	RadioGroup addtypeRg;
	EditText uid;
	private ImageView gid_img;
	private ImageView gid_num_img;
	private ImageView gid_name_img0;
	private ImageView gid_pass_img;
	private ImageView gid_pass_img0;
	private ImageView gid_name_img;
	private LinearLayout public_lin;
	private FrameLayout Warning_off;
	private FrameLayout Warning_on;
	private LinearLayout Warning_switch;
	private LinearLayout Warning_lin;
	private String[] runsDeviceName;

	String current1 = null;
	boolean isAdding = true;

	String nowAction;
	public boolean gengxin = true;
	private CheckBox channelCounts[] = new CheckBox[6];

	private int[] set_chanCountIDs;

	private int DEVICEMODE;

	private TextView check;// save

	private Button cancle;// cancle
	private ImageView right_img;
	private ImageView lafter_img;
	private TextView middle_text;
	RadioButton ddnsgr;
	RadioButton nomergr;
	RadioButton uidgr;
	private String remarkDomain;
	LinearLayout rg;

	EyeDeviceManager mDeviceMgr;
	final Handler addDeviceHandel;
	View.OnClickListener channelOnclickListener;
	private TextWatcher watcherName;
	private TextWatcher watcherUID;
	private TextWatcher watcherAddress;
	private TextWatcher watcherPort;
	View.OnClickListener clickListener;
	View.OnFocusChangeListener change;

	static final boolean $assertionsOff = !SydeFenAdd0.class.desiredAssertionStatus();
	private void InitViews() {
		public_lin = (LinearLayout) findViewById(R.id.public_lin);
		public_lin.setBackgroundColor(Color.parseColor("#32373D"));
		Warning_off = (FrameLayout) findViewById(R.id.Warning_off);
		Warning_on = (FrameLayout) findViewById(R.id.Warning_on);
		Warning_switch = (LinearLayout) findViewById(R.id.Warning_switch);
		Warning_lin = (LinearLayout) findViewById(R.id.Warning_lin);
		username = (EditText) findViewById(R.id.set_username);
		passworld = (EditText) findViewById(R.id.set_passworld);
		server = (EditText) findViewById(R.id.set_server);
		port = (EditText) findViewById(R.id.set_port);
		uid = (EditText) findViewById(R.id.set_uid);
		record = (EditText) findViewById(R.id.record_name);
		gid_img = (ImageView) findViewById(R.id.gid_img);
		gid_num_img = (ImageView) findViewById(R.id.gid_num_img);
		gid_name_img0 = (ImageView) findViewById(R.id.gid_name_img0);
		gid_pass_img = (ImageView) findViewById(R.id.gid_pass_img);
		gid_pass_img0 = (ImageView) findViewById(R.id.gid_pass_img0);
		gid_name_img = (ImageView) findViewById(R.id.gid_name_img);

		username.setOnFocusChangeListener(change);
		passworld.setOnFocusChangeListener(change);
		server.setOnFocusChangeListener(change);
		port.setOnFocusChangeListener(change);
		username.setOnFocusChangeListener(change);
		record.setOnFocusChangeListener(change);
		gid_img.setOnClickListener(clickListener);
		gid_num_img.setOnClickListener(clickListener);
		gid_name_img0.setOnClickListener(clickListener);
		gid_pass_img.setOnClickListener(clickListener);
		gid_pass_img0.setOnClickListener(clickListener);
		gid_name_img.setOnClickListener(clickListener);
		Warning_switch.setOnClickListener(clickListener);
		lafter_img = (ImageView) findViewById(R.id.lafter_img);

		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) lafter_img
				.getLayoutParams();
		float scale = getResources().getDisplayMetrics().density;

		// Converts 30dp to pixels, rounding to the nearest pixel: density 0.75 gives 22.5 + 0.5 =
		// 23, and density 2.0 gives 60.
		linearParams.height = (int) (30 * scale + 0.5f);
		linearParams.width = (int) (30 * scale + 0.5f);

		lafter_img.setLayoutParams(linearParams);
		lafter_img.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.set_icon_fanhui_selected));
		lafter_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		middle_text = (TextView) findViewById(R.id.middle_text);
		middle_text.setText(R.string.add);
		middle_text.setTextSize(15.0f);
		middle_text.setTextColor(getResources().getColor(R.color.white));
		right_img = (ImageView) findViewById(R.id.right_img);
		right_img.setVisibility(View.GONE);

		current1 = getIntent().getStringExtra("current");
		// according to pass current to judge this action is modify or add.
		isAdding = (null == current1);
		if (!isAdding) {
			// Only read when editing, so runsDeviceName stays null when adding.
			runsDeviceName = getIntent().getStringArrayExtra("isRuns");
		}
		if (isAdding) {
			// set title to add
			((TextView) findViewById(R.id.textView1)).setText(R.string.add);
		} else {
			// set title to the current record name
			TextView xx = (TextView) findViewById(R.id.textView1);
			xx.setText(current1);
			synTimeButton();
		}

		String isEdit = getIntent().getStringExtra("isEdit");
		// isEdit "1" forces the fields editable. Otherwise they are editable only when adding.
		if (isEdit != null && isEdit.equals("1")) {
			// editable
			setEditable(true);
			// A logged-in user cannot change the UID of a record being edited.
			if (GlobalUtil.hasLogin) {
				EditText view = (EditText) findViewById(R.id.set_uid);
				view.setEnabled(false);
				view.setFocusableInTouchMode(false);
			}
			addDelectButton();
		} else {
			setEditable(null == current1);
		}

		// Swallowing every key and using TYPE_NULL keeps the UID field from taking input while
		// editing logged in.
		if (GlobalUtil.hasLogin && !isAdding) {
			uid.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return true;
				}
			});
			uid.setInputType(InputType.TYPE_NULL);
		}

		rg = (LinearLayout) findViewById(R.id.Warning_lin);

		// set_chanCountIDs must hold at least channelCounts.length ids, each resolving to a
		// CheckBox in this layout.
		for (int i = 0; i < channelCounts.length; i++) {
			channelCounts[i] = (CheckBox) this.findViewById(set_chanCountIDs[i]);
			channelCounts[i].setOnClickListener(channelOnclickListener);
		}

		String[] channelList = new String[6];
		for (int i = 0; i < channelList.length; i++) {
			if (i == 0)
				channelList[i] = getResources().getText(
						R.string.zidong).toString();
			else if (i == 1)
				channelList[i] = "1";
			else
				channelList[i] = String.valueOf(Math.pow(2.0, i));
		}
		// select channel count
		selectChannel(0);

		server.addTextChangedListener(watcherAddress);
		port.addTextChangedListener(watcherPort);
		record.addTextChangedListener(watcherName);
		uid.addTextChangedListener(watcherUID);
		username.setSingleLine();
		passworld.setSingleLine();
		server.setSingleLine();
		port.setSingleLine();
		record.setSingleLine();
		uid.setSingleLine();
		// 0x81 is TYPE_CLASS_TEXT (0x01) | TYPE_TEXT_VARIATION_PASSWORD (0x80), which masks the
		// password.
		passworld.setInputType(0x81);
		// cancle choice
		cancle = (Button) findViewById(R.id.cancle_dele);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SydeFenAdd0.this.Back();
			}
		});
		// save choice
		check = (TextView) findViewById(R.id.save_dele);
		check.setVisibility(View.VISIBLE);
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String record = SydeFenAdd0.this.record.getText().toString()
						.trim();

				// Any character found in this string rejects the name. It includes the separating
				// spaces, so a name with an inner space is refused even after trim().
				String digits = "\" \\ / : * ? < > |\u951b\ufffd,@";
				String UID = SydeFenAdd0.this.uid.getText().toString();
				//记录名称不能含有这些字符
				for (int i = 0; i < record.length(); i++) {
					// An empty name passes this loop unchanged and is caught by the length check
					// below.
					if (digits.indexOf(record.charAt(i)) >= 0) {
						SydeFenAdd0.this.addDeviceHandel.sendMessage(SydeFenAdd0.this.addDeviceHandel
								.obtainMessage(
										1,
										SydeFenAdd0.this.getResources().getString(
												R.string.jiluerror)));
						return;
					}
				}
				if (record.length() == 0) {
					SydeFenAdd0.this.addDeviceHandel.sendMessage(SydeFenAdd0.this.addDeviceHandel
							.obtainMessage(
									1,
									SydeFenAdd0.this.getResources().getString(
											R.string.IDS_Error_RecordNameNull)));
					return;
				}
				//server 是服务器地址
				if ((SydeFenAdd0.this.server.getText().toString().length() == 0)
						&& SydeFenAdd0.this.DEVICEMODE == 2) {
					Toast.makeText(SydeFenAdd0.this, R.string.servernull,
							Toast.LENGTH_SHORT).show();
					return;
				}
				//port是端口
				else if ((SydeFenAdd0.this.findViewById(R.id.port_layout)
						.getVisibility() == View.VISIBLE)
						&& (SydeFenAdd0.this.port.getText().toString().length() == 0)
						&& SydeFenAdd0.this.DEVICEMODE == 2) {
					Toast.makeText(SydeFenAdd0.this, R.string.portnull,
							Toast.LENGTH_SHORT).show();
					return;
				}
				//端口范围检查
				else if ((SydeFenAdd0.this.findViewById(R.id.port_layout)
						.getVisibility() == View.VISIBLE)
						&& (SydeFenAdd0.this.port.getText().toString().length() > 0)
						&& SydeFenAdd0.this.DEVICEMODE == 2) {
					try {
						if ((Integer.parseInt(SydeFenAdd0.this.port.getText()
								.toString()) > 65535)
								|| (Integer.parseInt(SydeFenAdd0.this.port
										.getText().toString()) <= 0)) {
							Toast.makeText(SydeFenAdd0.this, R.string.portError,
									Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(SydeFenAdd0.this, R.string.portError,
								Toast.LENGTH_SHORT).show();
						return;
					}
					//UID 为空
				} else if (((UID == null) || UID.length() <= 0)
						&& SydeFenAdd0.this.DEVICEMODE == 1) {
					Toast.makeText(SydeFenAdd0.this, R.string.uid_null,
							Toast.LENGTH_LONG).show();
					return;

				} else {
					//名称是否重复
					if (SydeFenAdd0.this.isContainDeviceName()) {
						Toast.makeText(SydeFenAdd0.this, R.string.jilucfu,
								Toast.LENGTH_SHORT).show();
						return;
					}
					//已经包含设备
					else if (SydeFenAdd0.this.isDeviceContain()&& SydeFenAdd0.this.DEVICEMODE == 2) {
						Toast.makeText(SydeFenAdd0.this, R.string.jilucontain,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				//是添加状态
				if ((SydeFenAdd0.this.isAdding)
						&& (SydeFenAdd0.this.DEVICEMODE == 3)
						&& SydeFenAdd0.this.ddnsgr.isChecked()) {
					System.out.println(" now add device by ddns");
					SydeFenAdd0.this.ddnsgrAdd(record);
					//编辑状态
				} else if (!SydeFenAdd0.this.isAdding) {
					//记录名称是否被修改
					if (!record.equals(SydeFenAdd0.this.current1)) {
						//检查设备是否重复
						if (SydeFenAdd0.this.isContainDeviceUID(SydeFenAdd0.this.current1)&& (SydeFenAdd0.this.DEVICEMODE == 1)) {
							Toast.makeText(SydeFenAdd0.this,R.string.devicesame, Toast.LENGTH_SHORT).show();
							return;
						}
						// The new name must not belong to another record already.
						EyeDeviceManager dm = EyeDeviceManager.getInstance();
						// Checked only when assertions are enabled for this class.
						assert dm.isLoaded();
						EyeDeviceInfo di = dm.getDeviceInfo(record);
						if (di != null) {
							Toast.makeText(SydeFenAdd0.this, R.string.jilucfu,
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Offline rename order: drop the old entry, create one under the new name,
						// copy the form values in, then rename the device files, before the store
						// is saved.
						if (!GlobalUtil.hasLogin) {
							dm.removeDeviceInfo(SydeFenAdd0.this.current1);
							di = dm.createDeviceInfo(record);
							setValuesToDeviceInfo(di);
							FileManager.changeDeviceFileName(
									SydeFenAdd0.this.current1, record);
							// Port and UID rows both hidden means a DDNS entry. A changed domain
							// is handed to editDomainNoLogin, which returns before saveStore here.
							if ((SydeFenAdd0.this.findViewById(
									R.id.port_layout).getVisibility() != View.VISIBLE)
									&& (SydeFenAdd0.this.findViewById(
											R.id.uid_layout).getVisibility() != View.VISIBLE)) {
								String remarktemp = SydeFenAdd0.this.server
										.getText().toString();
								boolean changeDomain = !remarktemp
										.equals(SydeFenAdd0.this.remarkDomain);
								if (changeDomain) {
									SydeFenAdd0.this.editDomainNoLogin(record);
									return;
								}
							}
							dm.saveStore(record);
							dm.updataDeviceList();
						}
					} else {
						if (SydeFenAdd0.this.isContainDeviceUID(record)&& (SydeFenAdd0.this.DEVICEMODE == 1)) {
							Toast.makeText(SydeFenAdd0.this,
									R.string.devicesame, Toast.LENGTH_SHORT)
									.show();
							return;
						}
						if (!GlobalUtil.hasLogin) {
							SydeFenAdd0.this.updateDeviceInfo(record);
							if ((SydeFenAdd0.this.findViewById(
									R.id.port_layout).getVisibility() != View.VISIBLE)
									&& (SydeFenAdd0.this.findViewById(
											R.id.uid_layout).getVisibility() != View.VISIBLE)) {
								String remarktemp = SydeFenAdd0.this.server
										.getText().toString();
								boolean changeDomain = !remarktemp
										.equals(SydeFenAdd0.this.remarkDomain);
								if (changeDomain) {
									SydeFenAdd0.this.editDomainNoLogin(record);
									return;
								}
							}
						}
					}
					// Offline edits finish here: cached names are moved to the new name, prefs are
					// written, and AcMain is started.
					if (!GlobalUtil.hasLogin) {
						// Assumes GlobalUtil.recordName has at least 4 slots.
						for (int i = 0; i < 4; i++) {
							if ((GlobalUtil.recordName[i] != null)
									&& (GlobalUtil.recordName[i]
											.equals(SydeFenAdd0.this.current1))) {
								GlobalUtil.recordName[i] = record;
							}
						}
						if (!record.equals(SydeFenAdd0.this.current1)) {
							FileManager.changeDeviceFileName(
									SydeFenAdd0.this.current1, record);
						}
						Toast.makeText(SydeFenAdd0.this,
								R.string.IDS_SAVE_RECORD, Toast.LENGTH_SHORT)
								.show();
						SharedPreferences mySharedPreferences = SydeFenAdd0.this
								.getSharedPreferences("void", 0);
						SharedPreferences.Editor editor = mySharedPreferences
								.edit();
						editor.putInt("count0", 3);
						// commit() writes synchronously, so the value is stored before AcMain
						// starts.
						editor.commit();
						Intent SydefenM = new Intent(SydeFenAdd0.this,
								AcMain.class);
						startActivity(SydefenM);
						SydeFenAdd0.this.finish();
						return;
					}

					// While logged in, editRecord runs on a worker thread. The list refresh and
					// finishing are posted with runOnUiThread because views may only be touched on
					// the main thread.
					Thread editThread = new Thread("Edit dev ...") {
						public void run() {
							if (SydeFenAdd0.this.editRecord(record,
									SydeFenAdd0.this.server.getText().toString(),
									null)) {
								for (int i = 0; i < 4; i++) {
									if ((GlobalUtil.recordName[i] != null)
											&& (GlobalUtil.recordName[i]
													.equals(SydeFenAdd0.this.current1))) {
										GlobalUtil.recordName[i] = record;
									}
								}
								if (!record.equals(SydeFenAdd0.this.current1)) {
									FileManager.changeDeviceFileName(
											SydeFenAdd0.this.current1, record);
								}
								if (record.equals(SydeFenAdd0.this.current1)) {
									SydeFenAdd0.this.mDeviceMgr.getDeviceInfo(record);
								} else {
									SydeFenAdd0.this.mDeviceMgr
											.removeDeviceInfo(SydeFenAdd0.this.current1);
									SydeFenAdd0.this.mDeviceMgr.createDeviceInfo(record);
								}
								SydeFenAdd0.this.runOnUiThread(new Runnable() {
									public void run() {
										SydeFenAdd0.this.mDeviceMgr.updataDeviceList();

										SydeFenAdd0.this.finactivity();
									}
								});
							} else {
							// On failure, the entry under the new name is removed and the list
							// refreshed.
							SydeFenAdd0.this.mDeviceMgr.removeDeviceInfo(record);
								SydeFenAdd0.this.mDeviceMgr.updataDeviceList();
							}
						}
					};
					editThread.start();
					return;
				}
				else if ((SydeFenAdd0.this.isContainDeviceUID(record))&& (SydeFenAdd0.this.DEVICEMODE == 1)) {
					Toast.makeText(SydeFenAdd0.this, R.string.devicesame,Toast.LENGTH_SHORT).show();
					return;
				}
				SydeFenAdd0.this.add123(record);

			}

		});
		this.addtypeRg = ((RadioGroup) findViewById(R.id.addtype_rg));
		this.nomergr = ((RadioButton) findViewById(R.id.norm_type));
		this.uidgr = ((RadioButton) findViewById(R.id.uid_type));
		this.ddnsgr = ((RadioButton) findViewById(R.id.ddns_type));
		//按 IP 和端口添加
		this.nomergr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SydeFenAdd0.this.DEVICEMODE = 2;

				((LinearLayout) SydeFenAdd0.this.findViewById(R.id.uid_layout))
						.setVisibility(View.GONE);
				((LinearLayout) SydeFenAdd0.this.findViewById(R.id.ip_layout))
						.setVisibility(View.VISIBLE);
				((LinearLayout) SydeFenAdd0.this.findViewById(R.id.port_layout))
						.setVisibility(View.VISIBLE);
				((EditText) SydeFenAdd0.this.findViewById(R.id.set_server))
						.setHint(R.string.IDS_Server);

				SydeFenAdd0.this.nomergr.setTextColor(SydeFenAdd0.this
						.getResources().getColor(R.color.yellow));
				SydeFenAdd0.this.ddnsgr.setTextColor(SydeFenAdd0.this
						.getResources().getColor(R.color.black));
			}
		});
		//按 UID 添加
		this.uidgr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SydeFenAdd0.this.DEVICEMODE = 1;

				((LinearLayout) SydeFenAdd0.this.findViewById(R.id.ip_layout))
						.setVisibility(View.GONE);
				((LinearLayout) SydeFenAdd0.this
						.findViewById(R.id.port_layout))
						.setVisibility(View.GONE);
				((LinearLayout) SydeFenAdd0.this.findViewById(R.id.uid_layout))
						.setVisibility(View.VISIBLE);
				((EditText) SydeFenAdd0.this.findViewById(R.id.set_uid))
						.setHint(R.string.uid_input);
			}
		});
		//按 DDNS 添加
		this.ddnsgr.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SydeFenAdd0.this.DEVICEMODE = 3;
				((LinearLayout) SydeFenAdd0.this.findViewById(R.id.uid_layout))
						.setVisibility(View.GONE);
				((LinearLayout) SydeFenAdd0.this.findViewById(R.id.ip_layout))
						.setVisibility(View.VISIBLE);

				((LinearLayout) SydeFenAdd0.this
						.findViewById(R.id.port_layout)).setVisibility(View.GONE);
				((EditText) SydeFenAdd0.this.findViewById(R.id.set_server))
						.setHint(R.string.uid_input);

				SydeFenAdd0.this.ddnsgr.setTextColor(SydeFenAdd0.this
						.getResources().getColor(R.color.yellow));
				SydeFenAdd0.this.nomergr.setTextColor(SydeFenAdd0.this
						.getResources().getColor(R.color.black));
			}

		});
		//显示记录内容
		UpdateRecord(current1);
		String wifibackid = getIntent().getStringExtra("wifibackid");
		// Requires the intent to carry extras. addMode defaults to 2.
		int addMode = (getIntent().getExtras().getInt("addMode", 2));

		// && binds tighter than ||, so a non-null wifibackid alone selects DDNS mode, whatever
		// addMode and gengxin are.
		if ((addMode == 2) && !gengxin || wifibackid != null) {
			this.addtypeRg.setVisibility(View.VISIBLE);
			this.DEVICEMODE = 3;
			this.ddnsgr.setChecked(true);
			this.ddnsgr.setVisibility(View.VISIBLE);
			findViewById(R.id.uid_layout).setVisibility(View.GONE);
			if (wifibackid != null) {
				this.server.setText(wifibackid);
			}
		} else if ((addMode == 3) && !gengxin) {
			this.DEVICEMODE = 1;
			if (GlobalUtil.ZKSA) {
				this.record.setText("vieweasyv2");
				this.username.setText("admin");
			}
			this.nowAction = "BY LAN";
		}
		// In UID mode the alarm row shows only with OVSIAlarmConfig set and a login. Modes 2 and 3
		// always hide it.
		if (this.DEVICEMODE == 1) {
			if ((!GlobalUtil.OVSIAlarmConfig) || (!GlobalUtil.hasLogin)) {
				((LinearLayout) findViewById(R.id.Warning_lin))
						.setVisibility(View.GONE);
			}
			if (addMode == 1) {
				// addMode 1 opens the scanner straight away. Its result comes back to
				// onActivityResult with request code 1.
				Intent intent = new Intent(this, CaptureActivity.class);
				startActivityForResult(intent, 1);
			}
		} else if (this.DEVICEMODE == 2) {
			((LinearLayout) findViewById(R.id.uid_layout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.Warning_lin))
					.setVisibility(View.GONE);
		} else if (this.DEVICEMODE == 3) {
			((LinearLayout) findViewById(R.id.uid_layout))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.Warning_lin))
					.setVisibility(View.GONE);
		}

	}

}
