/*
 * Lets the user type a Wi-Fi name and password, encodes them into a QR code for a camera to scan,
 * then watches the LAN for new device gids. Generating the code calls startLanSearchInit, whose
 * first search records the gids already visible; the repeating search that follows reports any gid
 * outside that record. FINDITSUC then drops gids already in the user's device list and either
 * opens SydeFenAdd for one gid or fills the list for a choice. Every exit path sends CONFIG_STOP,
 * which releases both searchers and clears both handlers' queues; CONFIG_TIMEOUT ends the activity
 * with a failure dialog when no device appears in time.
 */
package com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.mediatek.elian.ElianNative;
import com.briviren.ismsx.R;
import com.util.EncodingHandler;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import glnk.client.OnLanSearchListener;
import glnk.client.indep.LanSearchIndep;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Both handlers run on the main thread, but the search listeners feed them the shared gid sets, so
 * the order of the messages matters more than the order of the callbacks.
 */
public class MakeQCodeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext;
	/**
	 * 1 while the Wi-Fi form is shown and 2 while the QR code is shown; the back button reads it
	 * to decide between returning to the form and finishing.
	 */
	private int howStep = 1;
	Button btn_haveheard,btn_add_cancel, generateQRCodeButton;
	private View  help,back;
	Dialog mDialog;
	private ConfigResultAdapter mConfigResultAdapter;
	private View label_connectwifi;
	private View iv_qr_image;
	private View qrcodehint;
	private View step1layout;
	private View step2layout;
	private TextView txtwifiname, txtwifipwd;
	private ImageView  qrImgImageView;
	private TextView resultTextView;
	private EditText qrStrEditText,qrStrEditText2;
	/**
	 * Message codes for the two handlers; mHandlerTimeout handles only CONFIG_TIMEOUT, and
	 * mHandler handles FINDITSUC, CONFIG_STOP and SHOW_MASSAGE.
	 */
	private final int CONFIG_TIMEOUT = 0x01;
	private final int START_LANSEARCH = 0x03;
	private final int CONFIG_STOP = 0x04;
	private final int SHOW_MASSAGE = 0x05;
	private final int TEST = 0x07;
	private final int FINDITSUC = 0x08;
	private final int FINISHBUT = 0x09;
	private ListView mLsvUids;
	String btnText;
	/**
	 * Holds only the failure timeout, kept apart from mHandler so that it can be re-armed or
	 * cleared without touching search messages.
	 */
	private Handler mHandlerTimeout = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONFIG_TIMEOUT:
				if (mDialog != null) {
					mDialog.dismiss();
				}
				String title = getResources()
						.getText(R.string.connectfailhint).toString();
				String configtimeout = getResources().getText(
						R.string.label_failreason2).toString();
				AlertDialog.Builder d = new AlertDialog.Builder(MakeQCodeActivity.this)
						.setTitle(title)
						.setMessage(configtimeout)
						.setPositiveButton(R.string.sure,
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										finish();
									}
								}).setCancelable(false);
				d.show();
				// The searchers are released here, while the dialog waits for the user to tap OK
				// and close the activity.
				mHandler.sendEmptyMessage(CONFIG_STOP);

				break;

			default:
				break;
			}
		}
	};
	/**
	 * Set when the first new gid is reported and reset by startLanSearchInit, so each search
	 * session raises FINDITSUC at most once.
	 */
	boolean succussOnce;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINDITSUC:
				// Stopping first means no later search callback adds gids to the sets while they
				// are being read below.
				mHandler.sendEmptyMessage(CONFIG_STOP);
				if (netWorkUpdateGids.size() > 0) {
					System.out.println("netWorkUpdateGids:" + netWorkUpdateGids);
					Set<String> finalShowGids = new HashSet<String>();
					for (String gid : netWorkUpdateGids) {
						// Gids already in the user's device list are filtered out. 0 left shows
						// "already added", 1 opens SydeFenAdd directly, and 2 or more fill the
						// list to choose from.
						if (!myListExistGids.contains(gid)) {
							finalShowGids.add(gid);
						}
					}

					if (finalShowGids.size() < 1) {
						String title = getResources()
								.getText(R.string.message).toString();
						String configtimeout = getResources()
								.getText(R.string.haveadd).toString();
						AlertDialog.Builder d = new AlertDialog.Builder(MakeQCodeActivity.this)
								.setTitle(title)
								.setMessage(configtimeout)
								.setPositiveButton(R.string.sure,
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mHandler.sendEmptyMessage(CONFIG_STOP);
												finish();
											}
										}).setCancelable(false);
						d.show();

					} else {
						// With exactly one gid left, the loop at 154 simply takes that single
						// element of the set.
						if (finalShowGids.size() == 1) {
							Intent intent2 = new Intent(MakeQCodeActivity.this,
									SydeFenAdd.class);
							intent2.putExtra("comefrom", 0);
							intent2.putExtra("gengxin", false);
							intent2.putExtra("addMode", 2);
							intent2.putExtra("configwifi", true);

							String uid = "";
							for (String gid : finalShowGids) {
								uid = gid;
							}

							intent2.putExtra("wifibackid", uid);
							startActivity(intent2);

							mHandler.sendEmptyMessage(CONFIG_STOP);
							finish();
						} else {
							// With two or more gids, the QR image is hidden so the list can take
							// its place, and a tap in onItemClick picks the gid.
							mConfigResultAdapter.gids.clear();
							for (String gid : finalShowGids) {
								mConfigResultAdapter.gids.add(gid);
							}
							mConfigResultAdapter.notifyDataSetChanged();
							iv_qr_image.setVisibility(View.GONE);
						}
					}
				}
				break;

			case CONFIG_STOP:
				// Runs on a worker thread, so stopping and releasing the searchers does not block
				// the UI thread.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (mLanSearcher != null) {
								mLanSearcher.stop();
								mLanSearcher.release();
								mLanSearcher = null;
							}
							// The field is cleared before stop is called, so the baseline
							// listener's onSearchFinish sees null, returns early and does not
							// start the repeating search again.
							if (mLanSearcherOnInit != null) {
								LanSearchIndep searcherOnInit = mLanSearcherOnInit;
								mLanSearcherOnInit = null;
								searcherOnInit.stop();
								searcherOnInit.release();
							}
							// Clears every pending message on both handlers, including any armed
							// CONFIG_TIMEOUT and any FINDITSUC not yet handled.
							mHandler.removeCallbacksAndMessages(null);
							mHandlerTimeout.removeCallbacksAndMessages(null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				t.start();
				break;

			case SHOW_MASSAGE:
				Toast.makeText(MakeQCodeActivity.this, (String) msg.obj
						,Toast.LENGTH_LONG).show();
				break;

			default:
				break;

			}
		}

	};
	private final String TAG = MakeQCodeActivity.class.getSimpleName();
	/**
	 * Non-blank UIDs of devices the user already owns, filled once in onCreate and used to filter
	 * FINDITSUC results.
	 */
	Set<String> myListExistGids = new HashSet<String>();
	/**
	 * Baseline gids seen by the first search before the camera joins; while this is non-empty,
	 * startLanSearchInit skips the baseline search.
	 */
	Set<String> netWorkExistGids = new HashSet<String>();
	/**
	 * Gids seen by the repeating search that are not in the baseline. For example, baseline {A, B}
	 * and later hits A, B, C give {C}. Nothing in this class clears it.
	 */
	Set<String> netWorkUpdateGids = new HashSet<String>();
	/**
	 * mLanSearchTime copies this value, so the baseline search and every repeated search pass the
	 * same 11000 to start.
	 */
	private int mLanSearchInitTime = 11000;
	private int mLanSearchTime = mLanSearchInitTime;
	private LanSearchIndep mLanSearcher;
	private LanSearchIndep mLanSearcherOnInit;
	/**
	 * Listener for the baseline search: it only records gids, and when that search ends it hands
	 * over to the repeating search.
	 */
	OnLanSearchListener mOnLanSearchListenerOnInit = new OnLanSearchListener() {

		@Override
		public void onSearched(String gid, String arg1) {
			Log.d(TAG, "OnCreate search Id = " + gid);
			netWorkExistGids.add(gid);
		}

		@Override
		public void onSearchFinish() {
			Log.d(TAG, " OnCreate search finish");
			// A null field means CONFIG_STOP has already released this searcher, so the repeating
			// search must not start.
			if (mLanSearcherOnInit == null) {
				return;
			}
			if (mLanSearcherOnInit != null) {
				mLanSearcherOnInit.stop();
				mLanSearcherOnInit.release();
				mLanSearcherOnInit = null;
			}

			System.out.println(myListExistGids);
			System.out.println("++++++++++++");
			System.out.println(netWorkExistGids);
			// The repeating search starts only after the baseline is complete, so a device already
			// on the LAN is not taken for a new one.
			mLanSearcher = new LanSearchIndep(MakeQCodeActivity.this,
					mOnLanSearchListener);
			mLanSearcher.start(mLanSearchTime, 1000);
		}

		@Override
		public void onSearched2(String arg0, String arg1) {

		}

	};
	/**
	 * Listener for the repeating search; it compares each hit against the baseline and triggers
	 * FINDITSUC.
	 */
	OnLanSearchListener mOnLanSearchListener = new OnLanSearchListener() {

		@Override
		public void onSearched(String gid, String arg1) {
			if (!netWorkExistGids.contains(gid)) {
				netWorkUpdateGids.add(gid);
			}

			if (netWorkUpdateGids.size() > 0 && !succussOnce) {
				succussOnce = true;
				mHandler.sendEmptyMessage(FINDITSUC);
			}
			// The flag is set on the first report, so later hits send no further FINDITSUC
			// until a new search starts.
		}

		@Override
		public void onSearchFinish() {
			Log.d(TAG, " OnCreate search finish");

			// If new gids are found, they are reported once. Otherwise the search is
			// restarted with the same 11 s window, and it is recreated if CONFIG_STOP released it.
			// Searching repeats until CONFIG_STOP.
			if (netWorkUpdateGids.size() > 0 && !succussOnce) {
				succussOnce = true;
				mHandler.sendEmptyMessage(FINDITSUC);
			} else if (!succussOnce) {
				if (mLanSearcher == null) {
					mLanSearcher = new LanSearchIndep(MakeQCodeActivity.this,
							mOnLanSearchListener);
				}
				mLanSearcher.start(mLanSearchTime, 1000);
			}
		}

		@Override
		public void onSearched2(String arg0, String arg1) {

		}

	};

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.makeqcmain);

		// Everything below depends on the native library: if LoadLib returns false, no views are
		// bound and no listeners are set.
		boolean result = ElianNative.LoadLib();
		if (result) {

			mContext = this;
			checkMyListExistGid();

			label_connectwifi = findViewById(R.id.label_connectwifi);
			iv_qr_image = findViewById(R.id.iv_qr_image);
			qrcodehint = findViewById(R.id.qrcodehint);
			step1layout = findViewById(R.id.step1layout);
			step2layout = findViewById(R.id.step2layout);
			txtwifiname = (TextView) findViewById(R.id.txtwifiname);
			txtwifipwd = (TextView) findViewById(R.id.txtwifipwd);

			resultTextView = (TextView) this.findViewById(R.id.tv_scan_result);
			qrStrEditText = (EditText) this.findViewById(R.id.et_qr_string);
			qrStrEditText2 = (EditText) this.findViewById(R.id.et_qr_string2);
			qrImgImageView = (ImageView) this.findViewById(R.id.iv_qr_image);
			// The form is pre-filled with the ssid and pw extras passed by the starting Intent.
			String ssid = getIntent().getStringExtra("ssid");
			qrStrEditText.setText(ssid);
			String pw = getIntent().getStringExtra("pw");
			qrStrEditText2.setText(pw);

			back = (Button) findViewById(R.id.back);
			back.setOnClickListener(this);
			help = (TextView) findViewById(R.id.help);
			help.setOnClickListener(this);
			btn_haveheard = (Button) findViewById(R.id.btn_haveheard);
			btn_haveheard.setOnClickListener(this);

			Button scanBarCodeButton = (Button) this
					.findViewById(R.id.btn_scan_barcode);
			scanBarCodeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 启动扫描条码的Activity
					Intent openCameraIntent = new Intent(MakeQCodeActivity.this,
							CaptureActivity.class);
					startActivityForResult(openCameraIntent, 0);
				}
			});

			btn_add_cancel = (Button) findViewById(R.id.btn_add_cancel);
			// Cancel returns to step 1 like back does, but it always stays in the activity and
			// also clears any armed timeout before stopping the search.
			btn_add_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					iv_qr_image.setVisibility(View.GONE);
					label_connectwifi.setVisibility(View.VISIBLE);
					qrcodehint.setVisibility(View.GONE);
					qrStrEditText.setVisibility(View.VISIBLE);
					qrStrEditText2.setVisibility(View.VISIBLE);
					step2layout.setVisibility(View.GONE);
					step1layout.setVisibility(View.VISIBLE);
					help.setVisibility(View.GONE);
					howStep = 1;

					mHandlerTimeout.removeCallbacksAndMessages(null);
					mHandler.sendEmptyMessage(CONFIG_STOP);
				}
			});

			btnText = getResources().getString(R.string.label_nextstep);
			generateQRCodeButton = (Button) this
					.findViewById(R.id.btn_add_qrcode);
			generateQRCodeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// Only the Wi-Fi name must be non-empty; an empty password still yields a
						// code, for example "maocam_qrc;1;Home;;".
						if (!qrStrEditText.getText().toString().equals("")) {
							// 生成二维码圖片
							// 内容为 maocam_qrc;版本号1;ssid;pw;
							String contentString = "maocam_qrc;1;"
									+ qrStrEditText.getText().toString() + ";"
									+ qrStrEditText2.getText().toString() + ";";

							// 内容转换成300dp 图片
							int widthAndHeight = dip2px(MakeQCodeActivity.this, 300f);

							// createQRCode2 throws WriterException on failure, and the catch below
							// only prints it, so the screen stays on step 1.
							Bitmap qrCodeBitmap = EncodingHandler
									.createQRCode2(contentString,
											widthAndHeight);

							qrImgImageView.setImageBitmap(qrCodeBitmap);

							label_connectwifi.setVisibility(View.GONE);
							qrcodehint.setVisibility(View.VISIBLE);
							iv_qr_image.setVisibility(View.VISIBLE);
							qrStrEditText.setVisibility(View.GONE);
							qrStrEditText2.setVisibility(View.GONE);
							step1layout.setVisibility(View.GONE);
							step2layout.setVisibility(View.VISIBLE);
							txtwifiname.setVisibility(View.GONE);
							txtwifipwd.setVisibility(View.GONE);
							help.setVisibility(View.VISIBLE);
							// The step is set before the search starts, so back pressed during the
							// search leads to the form.
							howStep = 2;
							startLanSearchInit();
						} else {
							Toast.makeText(MakeQCodeActivity.this,
									"Text can not be empty", 0).show();
						}
					} catch (WriterException e) {
						e.printStackTrace();
					}
				}
			});
            mLsvUids = (ListView) findViewById(R.id.uid_config_suc_list);
            mLsvUids.setOnItemClickListener(this);
            mConfigResultAdapter = new ConfigResultAdapter(mContext);
            mLsvUids.setAdapter(mConfigResultAdapter);

		}
	}

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 300 dp at density 2.0 gives 600.5,
     * which becomes 600.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The reverse conversion with the same rounding: 601 px at density 2.0 gives 300.5 + 0.5 =
     * 301.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 1) { // CaptureActivity's code for a decoded picture
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			// 将扫描出的信息显示出来
			resultTextView.setText(scanResult);
			Log.e("\u6d5c\u5c80\u6dee\u942e\u4f79\u58c2\u93bb\u5fd5\u7ca8\u93cb\ufffd", "resultTextView");

		}
	}
	/**
	 * Back always stops searching before it either returns to the form or finishes.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {

			mHandler.sendEmptyMessage(CONFIG_STOP);
			// From step 2, the form views are restored and the activity stays open; from step 1,
			// it finishes.
			if (howStep == 2) {

			label_connectwifi.setVisibility(View.VISIBLE);
			qrcodehint.setVisibility(View.GONE);
			iv_qr_image.setVisibility(View.GONE);
			qrStrEditText.setVisibility(View.VISIBLE);
			qrStrEditText2.setVisibility(View.VISIBLE);
			step1layout.setVisibility(View.VISIBLE);
			step2layout.setVisibility(View.GONE);
			txtwifiname.setVisibility(View.VISIBLE);
			txtwifipwd.setVisibility(View.VISIBLE);
			help.setVisibility(View.GONE);
			
			howStep = 1;
			} else {
				finish();
			}
		} else if (v.getId() == R.id.help) {
			helpDialog();
		}
		else if (v.getId() == R.id.btn_haveheard) {

			// Confirming that the camera has heard the code shows the waiting dialog that
			// CONFIG_TIMEOUT later dismisses.
			configDialog();
			// Clearing first replaces the 300 s timeout from startLanSearchInit with a 60 s one
			// (50 * 1000 + 10000 ms) counted from this tap.
			mHandlerTimeout.removeCallbacksAndMessages(null);
			mHandlerTimeout.sendEmptyMessageDelayed(CONFIG_TIMEOUT,
					50 * 1000 + 10000);
		}

	}

	/**
	 * 监听退出键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, stops the search before the default handling runs.
		mHandler.sendEmptyMessage(CONFIG_STOP);
		return super.onKeyDown(keyCode, event);

	}

	public void helpDialog() {

		View view = View.inflate(this, R.layout.qchelp_dialog, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);

		// A local variable that hides the mDialog field, so CONFIG_TIMEOUT never dismisses this
		// help dialog.
		Dialog mDialog = (Dialog) new Dialog(this, R.style.dialog);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();

	}

	public void configDialog() {
		View view = View.inflate(this, R.layout.qcwaitconnect_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);

		// Stored in the field so that the CONFIG_TIMEOUT handler can dismiss it before it shows
		// the failure dialog.
		mDialog = (Dialog) new Dialog(this, R.style.dialog);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}

	private void startLanSearchInit() {
		// The baseline search runs only while no network gid has been recorded and no baseline
		// searcher exists. It records the devices already on the LAN before the camera joins, and
		// it arms a 300 s failure timeout. With a baseline already recorded, the repeating
		// search starts directly with the same timeout.
		succussOnce = false;
		// If a searcher from an earlier start is still running, neither branch runs and no new
		// timeout is armed.
		if (netWorkExistGids.size() <= 0 && mLanSearcherOnInit == null) {
			mLanSearcherOnInit = new LanSearchIndep(
					MakeQCodeActivity.this, mOnLanSearchListenerOnInit);
			mLanSearcherOnInit.start(mLanSearchInitTime, 1000);
			mHandlerTimeout.sendEmptyMessageDelayed(CONFIG_TIMEOUT,
					300 * 1000);
		} else if (mLanSearcherOnInit == null && mLanSearcher == null) {
			mLanSearcher = new LanSearchIndep(MakeQCodeActivity.this,
					mOnLanSearchListener);
			mLanSearcher.start(mLanSearchTime, 1000);
			mHandlerTimeout.sendEmptyMessageDelayed(CONFIG_TIMEOUT,
					300 * 1000);
		}

	}

	/**
	 * Reads the device manager's full list and keeps each UID that is neither null nor blank after
	 * trimming; duplicates merge in the set.
	 */
	public void checkMyListExistGid() {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert deviceMgr.isLoaded();
		LinkedList<EyeDeviceInfo> deviceList = deviceMgr.findAllAtList();
		for (int i = 0; i < deviceList.size(); i++) {
			EyeDeviceInfo device = deviceList.get(i);
			if (device.getUID() != null
					&& !device.getUID().trim().equals(""))
				myListExistGids.add(device.getUID());
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Makes sure the searchers are released when the activity goes away by any path.
		mHandler.sendEmptyMessage(CONFIG_STOP);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the first entry is checked for an empty string; the tapped gid is then passed to
		// SydeFenAdd.
		if (mConfigResultAdapter != null
				&& !mConfigResultAdapter.gids.get(0).equals("")) {
			Intent intent2 = new Intent(MakeQCodeActivity.this, SydeFenAdd.class);
			intent2.putExtra("comefrom", 0);
			intent2.putExtra("gengxin", false);
			intent2.putExtra("addMode", 2);
			intent2.putExtra("configwifi", true);
			intent2.putExtra("wifibackid",
					mConfigResultAdapter.getItem(position).toString());
			startActivity(intent2);
			// Removal is by value, not by position, and the list is refreshed in onResume once
			// SydeFenAdd returns.
			mConfigResultAdapter.gids
					.remove(mConfigResultAdapter.getItem(position));
			// Once the last listed gid has been handed to SydeFenAdd, searching stops and the
			// activity closes.
			if (mConfigResultAdapter.gids.size() < 1) {
				mHandler.sendEmptyMessage(CONFIG_STOP);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This refreshes the list after returning from SydeFenAdd, where the tapped gid was
		// already removed.
		if (mConfigResultAdapter != null && mConfigResultAdapter.gids.size() > 0) {
			mConfigResultAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Backs the list of new gids; mHandler and onItemClick change gids directly, so each change
	 * must be followed by notifyDataSetChanged.
	 */
	class ConfigResultAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private Context context;
		/**
		 * An item's position serves as its id, and getItem returns the gid string at that
		 * position.
		 */
		public List<String> gids;

		public ConfigResultAdapter(Context context) {
			this.context = context;
			this.gids = new ArrayList<String>();
			mLayoutInflater = LayoutInflater
					.from(MakeQCodeActivity.this.mContext);
		}

		@Override
		public int getCount() {

			return gids.size();
		}

		@Override
		public Object getItem(int position) {

			return gids.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemGidHolder holder;
			// Reuses a recycled row and its holder when one is given, so findViewById runs once
			// per inflated row.
			if (convertView == null) {
				holder = new ItemGidHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.item_activity_airkeyconfig_gid, null);
				holder.txtGid = (TextView) convertView.findViewById(R.id.uidtext);

				convertView.setTag(holder);
			} else {
				holder = (ItemGidHolder) convertView.getTag();
			}

			holder.txtGid.setText(getItem(position).toString());

			return convertView;
		}
	}

	class ItemGidHolder {
		TextView txtGid;
	}
}
