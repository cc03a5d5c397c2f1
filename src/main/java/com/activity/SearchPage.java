/*
 * Lets the user pick a channel, a record type and a start and end date-time, then searches the
 * device's stored recordings over a GlnkChannel and lists them, and downloads a chosen file into
 * external storage. onCreate looks up the device named by the "current" extra in EyeDeviceManager,
 * and initSearchView builds the form. SearchFlieOnClickListener checks the range, clears
 * recordVector and calls connectTo, whose MyGlnkVodSearchDataSource fills recordVector and posts
 * result codes to handler. handler stops the channel and shows the list. A long press opens a
 * second channel, settingChannel, whose MyVideoDownloadDataSource sends strjson and appends each
 * received chunk to a file. VIEWMODE decides what the back key does.
 */
package com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dorberio.adapter.RecordFile;
import com.briviren.ismsx.R;
import com.umeng.analytics.MobclickAgent;
import com.user.TimeComparator;
import com.util.MyProgressDialog;
import com.util._TLV_V_DOWNLOAD_RECORD_Request;
import com.video.h264lt.EyeVideoView;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Vector;

/**
 * One activity serves two screens by swapping its content view: the search form and the list of
 * found files.
 */
public class SearchPage extends Activity {

	private String TAG = getClass().getSimpleName();
	private TextView StartTime = null;
	private TextView EndTime = null;
	private TextView channelMask2 = null;
	/**
	 * Index of the chosen entry in typeStrings; the TYPE_ID branch of saleHandler turns it into
	 * typeString.
	 */
	private int typeId = 0;
	/**
	 * Record-type mask passed to searchRemoteFile; 0xff, the value for index 0, selects every
	 * type.
	 */
	private int typeString = 0xff;
	private String channels[] = null;
	/**
	 * What codes sent to saleHandler by the channel and type pickers.
	 */
	private static final int CHANNEL_ID = 4;
	private static final int TYPE_ID = 5;
	/**
	 * Search result codes posted to handler by the search callbacks and by the delayed timeout
	 * message.
	 */
	private final int SEARCHSUCC = 0;
	private final int SEARCHFAIL = 1;
	private final int SEARCHNULL = 2;
	private final int SEARCHTIMEOUT = 3;
	/**
	 * Download progress codes, posted to handler from the download callbacks and the confirm
	 * button.
	 */
	private final int SHOWMSG = 101;
	private final int WAITCONNECT = 102;
	private final int DOWNLOADING = 103;
	private final int DONE = 104;
	private final int CONTINUESEARCH = 105;

	private String strjson;
	EyeDeviceInfo deviceInfo;
	ListView recordFileList = null;

	/**
	 * Current screen, checked in onKeyDown; initSearchView sets SEARCHVIEW and initListView sets
	 * LISTVIEW.
	 */
	private int VIEWMODE = 0;
	private int SEARCHVIEW = 1;
	private int LISTVIEW = 2;
	private int PLAYVIEW = 3;
	private RelativeLayout searchagainlayout;
	Animation showAction;
	Animation hideAction;
	private ImageView title_left_image;
	RelativeLayout startTimeLayout;
	RelativeLayout endTimeLayout;
	RelativeLayout channelLayout;
	RelativeLayout recordTypeLayout;
	private TextView dev_name;
	TextView recordName;
	TextView typeText;
	private String deviceName;
	private String typeStrings[];
	private String appname;
	private Button searchFlies1;
	/**
	 * Runs on the main thread, so channel callbacks route all UI work through it. Every code
	 * except SHOWMSG first calls stop(), which releases the search channel, and that includes the
	 * download codes.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == SHOWMSG) {
				Toast.makeText(SearchPage.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else {
				stop();
				switch (what) {

				case SEARCHSUCC:
					// Drops the pending 60-second SEARCHTIMEOUT so it cannot fire after results
					// are already shown.
					handler.removeMessages(SEARCHTIMEOUT);
					sortList();
					if (null != zoomProgressDialog) {
						zoomProgressDialog.cancel();
					}
					Toast.makeText(
							SearchPage.this,
							getString(R.string.searchss) + ":"
									+ recordVector.size(), Toast.LENGTH_SHORT)
							.show();
					initListView();
					break;
				case SEARCHFAIL:
					handler.removeMessages(SEARCHTIMEOUT);
					if (null != zoomProgressDialog) {
						zoomProgressDialog.cancel();
					}
					// The channel can fail or disconnect after some items have arrived; those
					// partial results are still listed.
					if (recordVector.size() > 0) {
						Toast.makeText(
								SearchPage.this,
								getString(R.string.searchss) + ":"
										+ recordVector.size(),
								Toast.LENGTH_SHORT).show();
						initListView();
					} else {
						Toast.makeText(SearchPage.this,
								getString(R.string.searchf), Toast.LENGTH_SHORT)
								.show();
					}

					break;
				case SEARCHNULL:
					handler.removeMessages(SEARCHTIMEOUT);
					if (null != zoomProgressDialog) {
						zoomProgressDialog.cancel();
					}
					Toast.makeText(SearchPage.this,
							getString(R.string.search_null), Toast.LENGTH_SHORT)
							.show();
					break;
				// On timeout, re-posts SEARCHSUCC when any item arrived and SEARCHFAIL otherwise,
				// so both outcomes go through the same dialog and list handling.
				case SEARCHTIMEOUT:
					if (recordVector.size() <= 0) {
						handler.sendEmptyMessage(SEARCHFAIL);
					} else {
						handler.sendEmptyMessage(SEARCHSUCC);
					}
					break;
				case WAITCONNECT:
					// Dismisses any earlier progress dialog first, so only one is on screen as the
					// download moves through its stages.
					MyProgressDialog.dismiss();
					MyProgressDialog.initMyProgressDialog(
							SearchPage.this,
							getResources().getString(R.string.wait),
							getResources().getString(
									R.string.label_waitconnect), false, true,
							null, true);
					break;
				case DOWNLOADING:
					MyProgressDialog.dismiss();
					MyProgressDialog.initMyProgressDialog(
							SearchPage.this,
							getResources().getString(R.string.wait),
							getResources().getString(R.string.downloadinghint2),
							false, true, null, true);
					break;
				case DONE:
					MyProgressDialog.dismiss();
					break;
				default:
					break;
				}
			}
		}
	};

	public byte tempBuf[];
	private byte strs[];

	/**
	 * SHOW_DATAPICK and SHOW_DATAPICK2 are saleHandler codes; the two DATE_DIALOG ids are keys for
	 * showDialog and onCreateDialog.
	 */
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK2 = 2;
	private static final int DATE_DIALOG_ID2 = 3;
	/**
	 * Start date-time in the unsuffixed fields and end date-time in the fields ending in 2; months
	 * are zero-based, as Calendar gives them.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mYear2;
	private int mMonth2;
	private int mDay2;
	private int mHour;
	private int mMin;
	private int mHour2;
	private int mMin2;

	/**
	 * Stores the start hour and minute from the picker and refreshes both labels.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMin = minute;
			updateDisplay();
		}
	};

	private TimePickerDialog.OnTimeSetListener mTimeSetListener2 = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour2 = hourOfDay;
			mMin2 = minute;
			updateDisplay();
		}
	};

	/**
	 * showTime1 lets only the first onDateSet after each SHOW_DATAPICK open a time picker. The
	 * date is copied into both start and end, so the range always starts and ends on the same day.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			if (!showTime1) {
				showTime1 = true;
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				mYear2 = year;
				mMonth2 = monthOfYear;
				mDay2 = dayOfMonth;
				updateDisplay();
				Log.e("", "show time dialog");

				new TimePickerDialog(SearchPage.this, mTimeSetListener, mHour,
						mMin, true).show();
			}
		}

	};

	/**
	 * Mirror of mDateSetListener for the end side. It uses showTime2, and it also copies the
	 * chosen date into the start fields.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			if (!showTime2) {
				showTime2 = true;
				mYear2 = year;
				mMonth2 = monthOfYear;
				mDay2 = dayOfMonth;
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				updateDisplay();

				new TimePickerDialog(SearchPage.this, mTimeSetListener2, mHour2,
						mMin2, true).show();
			}
		}

	};

	/**
	 * Resolves the device before any view is built, because initSearchView reads the channel count
	 * and name from deviceInfo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		Intent intent = getIntent();
		deviceName = intent.getStringExtra("current");
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert(deviceMgr.isLoaded());
		deviceMgr.loadStoreAll();
		deviceInfo = deviceMgr.getDeviceInfo(deviceName);
		// Order matters: indexes 0 to 4 match the typeId cases that map to a record-type mask in
		// saleHandler.
		typeStrings = new String[]{
                new StringBuilder(getString(R.string.videoall)).toString(),
                new StringBuilder(getString(R.string.videoswitch)).toString(),
                new StringBuilder(getString(R.string.videomove)).toString(),
                new StringBuilder(getString(R.string.videocommand)).toString(),
                new StringBuilder(getString(R.string.videohand)).toString() };
		initSearchView(1);
	}

	/**
	 * With i equal to 1 the range resets to today from 00:00 to 23:59. Any other i keeps the last
	 * chosen values, which is how a return from the list keeps the user's range.
	 */
	private void setDateTime(int i) {
		if (i == 1) {

			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mYear2 = c.get(Calendar.YEAR);
			mMonth2 = c.get(Calendar.MONTH);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			mDay2 = c.get(Calendar.DAY_OF_MONTH);
			mHour = 0;
			mHour2 = 23;
			mMin = 0;
			mMin2 = 59;

		}
		updateDisplay();
	}

	/**
	 * Builds year-month-day-hour-minute-seconds labels, zero-padded, with the month made one-based
	 * and the seconds fixed at 00. For example, mMonth 2, mDay 5, mHour 9 and mMin 0 give a label
	 * ending in -03-05-09-00-00.
	 */
	private void updateDisplay() {
		StringBuilder StarTimes = new StringBuilder();
		StarTimes
				.append(new StringBuilder(String.valueOf(mYear)).append("-"))
				.append(
						(mMonth + 1) < 10 ? ("0" + (mMonth + 1))
								: (mMonth + 1))
				.append("-").append((mDay < 10) ? ("0" + mDay) : mDay)
				.append("-").append((mHour < 10) ? ("0" + mHour) : mHour)
				.append("-").append((mMin < 10) ? ("0" + mMin) : mMin)
				.append("-").append("00");
		StartTime.setText(StarTimes);

		StringBuilder endTimes = new StringBuilder();
		endTimes
				.append(new StringBuilder(String.valueOf(mYear2)).append("-"))
				.append(
						(mMonth2 + 1) < 10 ? ("0" + (mMonth2 + 1))
								: (mMonth2 + 1))
				.append("-").append((mDay2 < 10) ? ("0" + mDay2) : mDay2)
				.append("-").append((mHour2 < 10) ? ("0" + mHour2) : mHour2)
				.append("-").append((mMin2 < 10) ? ("0" + mMin2) : mMin2)
				.append("-").append("00");
		EndTime.setText(endTimes);
	}

	/**
	 * Activity's managed dialogs call this only the first time each id is shown, so later openings
	 * reuse the dialog built with the date that was current then.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		case DATE_DIALOG_ID2:
			dialog = new DatePickerDialog(this, mDateSetListener2, mYear2,
					mMonth2, mDay2);
			break;
		default:
			break;
		}
		return dialog;
	}

	private boolean showTime1 = false;
	private boolean showTime2 = false;
	/**
	 * lock1 and lock2 alternate the pickers. A tap on start with lock1 false opens the start date
	 * dialog and sets lock2. The next tap on end then opens only the end time picker and clears
	 * lock2. Another tap on end opens the end date dialog and sets lock1.
	 */
	boolean lock1 = false, lock2 = false;
	Handler saleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				Log.e("", "showDialog");
				// Re-arms mDateSetListener so the next date choice opens the start time picker
				// again.
				showTime1 = false;
				if (lock1) {
					new TimePickerDialog(SearchPage.this, mTimeSetListener,
							mHour, mMin, true).show();
					lock1 = false;
				} else {
					showDialog(DATE_DIALOG_ID);
					lock2 = true;
				}
				break;
			case SHOW_DATAPICK2:
				showTime2 = false;
				if (lock2) {
					new TimePickerDialog(SearchPage.this, mTimeSetListener2,
							mHour2, mMin2, true).show();
					lock2 = false;
				} else {
					showDialog(DATE_DIALOG_ID2);
					lock1 = true;
				}
				break;

			// mChannelId is already set by ButtonOnClick; this only refreshes the label on the
			// main thread.
			case CHANNEL_ID:
				channelMask2.setText(channels[mChannelId]);
				break;

			case TYPE_ID:
				// map the chosen type index to the device's record type mask
				switch (typeId) {
				// Indexes 1 to 4 select single bits 1, 2, 4 and 8; for example, typeId 3 gives a
				// mask of 4.
				case 0:
					typeString = 0xff;
					break;
				case 1:
					typeString = 1;
					break;
				case 2:
					typeString = 2;
					break;
				case 3:
					typeString = 4;
					break;
				case 4:
					typeString = 8;
					break;

				default:
					break;
				}
				typeText.setText(typeStrings[typeId]);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Entry 0 means all channels, and entry i is channel i. Called with getChanTotal()+1, so a
	 * device with 4 channels yields 5 entries, indexed 0 to 4.
	 */
	public void getChannels(int maxChannels) {
		channels = new String[maxChannels];
		for (int i = 0; i < maxChannels; i++) {
			if (i == 0) {
				channels[i] = getResources().getString(R.string.all)
						+ getResources().getString(R.string.channel);
			} else {
				channels[i] = getResources().getString(R.string.channel) + i;
			}
		}
	}

	/**
	 * Rebuilds the whole form from scratch each time, from onCreate and from the back key on the
	 * list, so all views and listeners are fetched and attached again.
	 */
	private void initSearchView(int i) {
		try{
			getChannels(deviceInfo.getChanTotal()+1);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		// A particular app name string selects an alternate layout; both layouts must hold the
		// same view ids.
		if (getString(R.string.app_name).equals("HIFOCUS HD")) {
			setContentView(R.layout.sel_record_by_date_hifocus);
		} else {
			setContentView(R.layout.searchpage);
		}
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		searchagainlayout = (RelativeLayout) this
				.findViewById(R.id.searchagainlayout);
		channelMask2 = (TextView) findViewById(R.id.channelMask2);
		channelMask2.setText(channels[mChannelId]);
		StartTime = (TextView) findViewById(R.id.startTime2);
		EndTime = (TextView) findViewById(R.id.endTime2);

		title_left_image = (ImageView) findViewById(R.id.title_left_image);
		title_left_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchPage.this.finish();
			}
		});

		dev_name = (TextView) findViewById(R.id.dev_name);
		dev_name.setText(deviceName);
		typeText = (TextView) findViewById(R.id.recordtypetext);
		typeText.setText(typeStrings[typeId]);
		Button searchFlie = (Button) findViewById(R.id.searchFlies2);
		searchFlie.setOnClickListener(new SearchFlieOnClickListener());
		setDateTime(i);

		// Both animations scale vertically from the top edge over 500 ms; hideAction is used when
		// the search-again panel is collapsed.
		showAction = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		showAction.setDuration(500);

		hideAction = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		hideAction.setDuration(500);

		channelLayout = (RelativeLayout) findViewById(R.id.channellayout);
		startTimeLayout = (RelativeLayout) findViewById(R.id.starttimelayout);
		endTimeLayout = (RelativeLayout) findViewById(R.id.endtimelayout);
		recordTypeLayout = (RelativeLayout) findViewById(R.id.recodrtype);

		channelLayout.setOnClickListener(new ChannelOnClickListener());
		startTimeLayout.setOnClickListener(new DateButtonOnClickListener());
		endTimeLayout.setOnClickListener(new DateButtonOnClickListener());
		recordTypeLayout.setOnClickListener(new TypeOnClickListener());

		appname = getString(R.string.app_name);
		searchFlies1 = (Button) findViewById(R.id.searchFlies1);
		// The first search button is hidden when the app name resource equals one specific value.
		if (appname.equals("CamViews")) {
			searchFlies1.setVisibility(View.GONE);
		}

		VIEWMODE = SEARCHVIEW;

	}

	/**
	 * Shows file names in recordVector order, which sortList has already applied on success.
	 * Because of that, a list position is also a recordVector index for the click listeners.
	 */
	private void initListView() {
		
		int i = 0;
		int total = recordVector.size();

		recordFileList = new ListView(this);

		ArrayList<String> arrayList = new ArrayList<String>();

		while (i < total) 
		{
			arrayList
					.add(new String(recordVector.elementAt(i).fileName));
			i++;
		}

		recordFileList.setAdapter(new ArrayAdapter<String>(this,
				R.layout.listtext, arrayList));
		recordFileList.setOnItemClickListener(new ReListOnclick());
		recordFileList.setOnItemLongClickListener(new ReListOnLongclick());
		// Replaces the form with the list; the form's views are rebuilt by initSearchView when the
		// user goes back.
		this.setContentView(recordFileList);
		VIEWMODE = LISTVIEW;
	}

	/**
	 * Back from the list returns to the form and keeps the chosen range (argument 2). Back from
	 * the play view stops the video source and shows the list again. In all other cases the
	 * default handling finishes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (VIEWMODE == LISTVIEW) {
				initSearchView(2);
				return true;
			} else if (VIEWMODE == PLAYVIEW) {
				mFocusVideoView.stopSource(true);
				initListView();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics agent records this screen's sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the download channel before the activity is torn down, so no download callbacks
		// run against a destroyed screen.
		stopVideoDownload();
		super.onDestroy();
	}

	/**
	 * Opens RecordPlay with the device name, the file name and the whole RecordFile, cast to
	 * Serializable for the intent extra.
	 */
	class ReListOnclick implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			listItem = position;
			String fileName = recordVector.elementAt(listItem).fileName;
			Intent intent = new Intent(SearchPage.this, RecordPlay.class);
			intent.putExtra("recordName", deviceInfo.getDeviceName());
			intent.putExtra("fileName", fileName);
			intent.putExtra("recordFile",
					(Serializable) recordVector.elementAt(listItem));
			startActivity(intent);
		}
	}

	/**
	 * Asks for confirmation, then downloads the long-pressed file. Request building, serialization
	 * and connection run on a new thread, while WAITCONNECT is posted at once from the UI thread.
	 */
	class ReListOnLongclick implements AdapterView.OnItemLongClickListener {

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			listItem = position;
			downloadFileName = recordVector.elementAt(listItem).fileName;
			String title = getResources().getText(R.string.message).toString();
			String configtimeout = getResources().getText(
					R.string.whetherdownloadvedio).toString();
			configtimeout = configtimeout + "\n" + downloadFileName;
			AlertDialog.Builder d = new AlertDialog.Builder(SearchPage.this)
					.setTitle(title).setMessage(configtimeout)
					.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									new Thread(new Runnable() {

										public void run() {
											downloadFileName = recordVector
													.elementAt(listItem).fileName;
											// Copies the file name bytes into the request's fixed
											// array and ends them with a zero byte.
											_TLV_V_DOWNLOAD_RECORD_Request downloadrecord_request = new _TLV_V_DOWNLOAD_RECORD_Request();
											downloadrecord_request.deviceId = 0;
											byte[] temp = downloadFileName.getBytes();
											int length = temp.length;
											for (int i = 0; i < length; i++) {
												downloadrecord_request.fileName[i] = temp[i];
											}
											downloadrecord_request.fileName[length] = 0;
											Log.e("",
													"\u6d93\u5b2d\u6d47\u93c2\u56e6\u6b22\u935a\ufffd"
															+ downloadFileName);
											Log.e("",
													"\u6d93\u5b2d\u6d47\u93c2\u56e6\u6b22\u935a\u5d89\u66b1\u6434\ufffd"
															+ downloadFileName.length());
											// The download request uses the device's default
											// channel, not the channel chosen in the form.
											downloadrecord_request.channel = deviceInfo
													.getChanDefault();
											Log.e("",
													"\u6d93\u5b2d\u6d47\u93c2\u56e6\u6b22\u935a\u5d89\u66b1\u6434\ufffd"
															+ downloadFileName.length());
											downloadrecord_request.command = 1;
											downloadrecord_request.mode = 1;
											downloadrecord_request.index = 0;
											// If serialization fails, strjson keeps its previous
											// value, which is null before the first download.
											try {
												strjson = new String(
														downloadrecord_request.serialize());
											} catch (IOException e) {
												e.printStackTrace();
											}
											connectToVideoDownload(
													deviceInfo.getUID(),
													deviceInfo.getUser(),
													deviceInfo.getPassword());
											Log.e("SearchPage",
													deviceInfo.getDeviceName());
										}
									}).start();
									handler.sendEmptyMessage(WAITCONNECT);
								}
							}).setNegativeButton(R.string.cancel, null)
					.setCancelable(false);
			d.show();
			// Returning true consumes the long press, so the item's normal click does not also
			// open playback.
			return true;
		}
	}

	/**
	 * Collapses the search-again panel with hideAction.
	 */
	class searchFliesagainOnClickListener implements View.OnClickListener {

		public void onClick(View v) {

			searchagainlayout.startAnimation(hideAction);
			searchagainlayout.setVisibility(View.GONE);
			searchagainlayout.setVisibility(View.GONE);

		}
	}

	/**
	 * Compares the start and end fields from the year down to the minute and rejects an end
	 * earlier than the start. For example, the same year with start month 5 and end month 3 shows
	 * the date error. An accepted range resets the results, shows the progress dialog and arms the
	 * 60-second timeout before connecting.
	 */
	class SearchFlieOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			if (mYear > mYear2) {
				Toast.makeText(SearchPage.this, getString(R.string.daterror),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (mMonth > mMonth2 && mYear == mYear2) {
				Toast.makeText(SearchPage.this, getString(R.string.daterror),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (mDay > mDay2 && mMonth == mMonth2 && mYear == mYear2) {
				Toast.makeText(SearchPage.this, getString(R.string.daterror),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (mHour > mHour2 && mMonth == mMonth2 && mYear == mYear2
					&& mDay == mDay2) {
				Toast.makeText(SearchPage.this, getString(R.string.daterror),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (mMin > mMin2 && mHour == mHour2 && mMonth == mMonth2
					&& mYear == mYear2 && mDay == mDay2) {
				Toast.makeText(SearchPage.this, getString(R.string.daterror),
						Toast.LENGTH_SHORT).show();
				return;
			}

			RecordCount = 0;
			recordVector.clear();
			zoomProgressDialog = ProgressDialog.show(SearchPage.this,
					getText(R.string.wait), getString(R.string.searching), true);
			handler.sendEmptyMessageDelayed(SEARCHTIMEOUT, 60 * 1000);
			connectTo();
			getChannelTime = 0;
		}

	}

	/**
	 * The empty-labelled buttons share ButtonOnClick with the list. Dialog button ids are
	 * negative, so only list taps change the channel.
	 */
	class ChannelOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			new AlertDialog.Builder(SearchPage.this).setTitle(
					getString(R.string.channelMask)).setSingleChoiceItems(
					channels, mChannelId, new ButtonOnClick()).setPositiveButton(
					"", new ButtonOnClick()).setNegativeButton("",
					new ButtonOnClick()).show();

		}

	}

	/**
	 * Same pattern as the channel picker: only a list tap, with a non-negative which, changes
	 * typeId.
	 */
	class TypeOnClickListener implements View.OnClickListener {

		public void onClick(View v) {

			new AlertDialog.Builder(SearchPage.this).setTitle(
					getString(R.string.videotype)).setSingleChoiceItems(
					typeStrings, typeId, new TypeOnClick()).setPositiveButton("",
					new TypeOnClick()).setNegativeButton("", new TypeOnClick())
					.show();

		}
	}

	/**
	 * Sets mChannelId at once, then lets saleHandler update the label, and closes the dialog.
	 */
	private class ButtonOnClick implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {

			if (which >= 0) {
				mChannelId = which;
				Message msg = new Message();
				msg.what = CHANNEL_ID;
				saleHandler.sendMessage(msg);
				dialog.cancel();
			}

		}
	}

	private class TypeOnClick implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			if (which >= 0) {
				typeId = which;
				Message msg = new Message();
				msg.what = TYPE_ID;
				saleHandler.sendMessage(msg);
				dialog.cancel();
			}
		}
	}

	/**
	 * Sends the matching picker message; a view that is neither layout leaves what at 0, which is
	 * SHOW_DATAPICK.
	 */
	class DateButtonOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			Message msg = new Message();
			if (v == startTimeLayout) {
				msg.what = SHOW_DATAPICK;
			} else if (v == endTimeLayout) {
				msg.what = SHOW_DATAPICK2;
			}
			saleHandler.sendMessage(msg);
		}

	}

	private ProgressDialog zoomProgressDialog = null;
	private int mChannelId;
	private int getChannelTime = 0;
	boolean isLoginErr = false;
	private int RecordCount = 0;
	/**
	 * Items from the search callbacks are added here and later read on the main thread; each
	 * Vector method is synchronized.
	 */
	private Vector<RecordFile> recordVector = new Vector<RecordFile>(64);
	RecordFile E_file = new RecordFile();
	String downloadFileName = null;
	/**
	 * Index of the last item tapped or long-pressed; the download thread reads the file name
	 * through it again.
	 */
	private int listItem = 0;

	private GlnkChannel vodChannel;
	private MyVideoDownloadDataSource vodSource;

	private EyeVideoView mFocusVideoView = null;
	boolean connected = false;
	boolean authorized = false;
	private int authorize = -1;
	private MyVideoDownloadDataSource myVideoDownloadDataSource = null;

	/**
	 * Releases any previous search channel before a new one is built. A non-empty UID selects the
	 * UID connect, and otherwise the host and port are used. List index 0 (all channels) is passed
	 * as 0, and index n as n-1; for example, channel 3 is sent as 2.
	 */
	private void connectTo() {

		if (vodChannel != null) {
			vodChannel.stop();
			vodChannel.release();
		}

		vodSource = new MyVideoDownloadDataSource();
		vodChannel = new GlnkChannel(new MyGlnkVodSearchDataSource());
		if (isGidDevice()) {
			if (mChannelId > 0) {
				vodChannel.setMetaData(deviceInfo.getUID(),
						deviceInfo.getUser(), deviceInfo.getPassword(), mChannelId-1, 2, 0);
			} else {
				vodChannel.setMetaData(deviceInfo.getUID(),
						deviceInfo.getUser(), deviceInfo.getPassword(), mChannelId, 2, 0);
			}
		} else {
			if (mChannelId > 0) {
				vodChannel.setMetaData2(deviceInfo.getHost(),
						deviceInfo.getPort(), deviceInfo.getUser(),
						deviceInfo.getPassword(), mChannelId-1, 2, 0);
			} else {
				vodChannel.setMetaData2(deviceInfo.getHost(),
						deviceInfo.getPort(), deviceInfo.getUser(),
						deviceInfo.getPassword(), mChannelId, 2, 0);
			}
		}

		vodChannel.start();
	}

	/**
	 * True only when deviceInfo exists and its UID is neither null nor empty.
	 */
	public boolean isGidDevice() {
		if (deviceInfo != null) {
			String uid = deviceInfo.getUID();
			if (uid != null && !uid.equals("")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Nulls the field after release, so repeated result messages and a later connectTo do not
	 * release it twice.
	 */
	private void stop() {
		if (vodChannel != null) {
			vodChannel.stop();
			vodChannel.release();
			vodChannel = null;
		}
	}

	/**
	 * Sorts in place with TimeComparator before the list is built, so list positions follow the
	 * sorted order.
	 */
	private void sortList() {
		TimeComparator mComparator = new TimeComparator();
		Collections.sort(recordVector, mComparator);
	}

	/**
	 * Any earlier download channel is stopped first, so only one download connection is ever open.
	 * The connect always uses channel 0, with the UID or the host and port chosen the same way as
	 * in connectTo.
	 */
	private void connectToVideoDownload(String gid, String user, String passwd) {
		System.out.println("connect: " + gid + "isGidDevice() "
				+ isGidDevice());

		stopVideoDownload();
		myVideoDownloadDataSource = new MyVideoDownloadDataSource();
		settingChannel = new GlnkChannel(myVideoDownloadDataSource);
		if (isGidDevice()) {
			settingChannel.setMetaData(gid, user, passwd, 0, 3, 0);
		} else {
			settingChannel.setMetaData2(deviceInfo.getHost(),
					deviceInfo.getPort(), user, passwd, 0, 3, 0);
		}
		settingChannel.setModeChangeable(false);
		settingChannel.setAuthMode(0);
		settingChannel.start();
	}

	private GlnkChannel settingChannel = null;

	private void stopVideoDownload() {
		if (settingChannel != null) {
			settingChannel.stop();
			settingChannel.release();
			settingChannel = null;
		}
	}

	/**
	 * Callback order: onConnected, then onAuthorized, which starts the search, then
	 * onRemoteFileSearchResp with the total count, then one onRemoteFileSearchItem per file. Every
	 * failure path ends in SEARCHFAIL.
	 */
	class MyGlnkVodSearchDataSource extends DataSourceListener2 {

		private int mCount = 0;

		@Override
		public void onConnected(int mode, String ip, int port) {
			// A negative mode means the connect failed, and the search is ended at once.
			if (mode >= 0) {
				connected = true;
			} else {
				connected = false;
				handler.sendEmptyMessage(SEARCHFAIL);
			}
		}

		@Override
		public void onAuthorized(int result) {
			if (result == 1) {
				authorized = true;
				long channelMask;
				// channel 0 means all channels, otherwise one bit per channel
				if (mChannelId != 0) {
					// Subtraction binds tighter than the shift, so this is 1 << (mChannelId - 1);
					// channel 3 gives 4, binary 100. The value -1L sets every bit.
					channelMask = 1 << mChannelId - 1;
				} else {
					channelMask = -1L;
				}
				Log.i(TAG, "onAuthorized ==> mChannelId = " + mChannelId);
				System.out.println(channelMask);
				System.out.println(Long.toBinaryString(channelMask));
				// Months are sent one-based; a negative return means the request was not issued,
				// so the search fails straight away.
				int rs = vodChannel.searchRemoteFile(channelMask, typeString,
						mYear, mMonth + 1, mDay, mHour,
						mYear, mMonth + 1, mDay, mHour2);
				if (rs < 0) {
					handler.sendEmptyMessage(SEARCHFAIL);
				}
			} else {
				handler.sendEmptyMessage(SEARCHFAIL);
			}
		}

		@Override
		public void onDisconnected(int errcode) {
			// Any disconnect posts SEARCHFAIL; handler still lists any items that already arrived.
			handler.sendEmptyMessage(SEARCHFAIL);
		}

		@Override
		public void onRemoteFileSearchItem(String framename, int recordType,
				int startYear, int startMonth, int startDay, int startHour,
				int startMinute, int startSecond, int startMs, int endYear,
				int endMonth, int endDay, int endHour, int endMinute,
				int endSecond, int endMs) {
			String fitem = String.format(
					"onRemoteFileSearchItem, fileName: %s, recordType:%d, startTime:%d-%d-%d %d:%d:%d.%d, endTime:%d-%d-%d %d:%d:%d.%d",
					framename, recordType, startYear, startMonth, startDay,
					startHour, startMinute, startSecond, startMs, endYear,
					endMonth, endDay, endHour, endMinute, endSecond, endMs);
			System.out.println(fitem);
			RecordFile file = new RecordFile();
			file.fileName = framename;
			recordVector.add(file);
			// mCount is 0 until the count response arrives, and the list is shown once the number
			// of items equals the announced count. If it never does, the timeout or a disconnect
			// ends the search.
			if (recordVector.size() == mCount) {
				handler.sendEmptyMessage(SEARCHSUCC);
			}
		}

		@Override
		public void onRemoteFileSearchResp(int result, int count) {
			System.out.println("onRemoteFileSearchResp: " + result
					+ ", count: " + count);
			mCount = count;
			RecordCount = count;
			// A zero or negative count ends the search with the empty-result message.
			if (count <= 0) {
				handler.sendEmptyMessage(SEARCHNULL);
			}
		}

		@Override
		public void onPermision(int arg0) {
			Log.i(TAG, "onPermision ==> ch" + mChannelId
					+ " arg0 = " + arg0);
		}
	}

	/**
	 * start records that the device answered the request (type 339 or a first chunk), and isDown
	 * records that at least one chunk was written. Both are cleared on each new connect and after
	 * the request is sent.
	 */
	class MyVideoDownloadDataSource extends DataSourceListener2 {

		@Override
		public void onPermision(int arg0) {
			Log.i(TAG, "onPermision ==> ch" + mChannelId
					+ " arg0 = " + arg0);
		}
		
		int TLV_T_DOWNLOAD_RECORD_REQ = 0x152;
		boolean start = false;
		boolean isDown = false;

		@Override
		public void onConnecting() {
			String s = "onConnecting";
			System.out.println(s);
			this.start = false;
			this.isDown = false;
		}

		@Override
		public void onConnected(int mode, String ip, int port) {
			String s = "\nonConnected:\n " + "mode: " + mode + ", " + "ip: "
					+ ip + ", port: " + port;
			System.out.println(s);
		}

		@Override
		public void onModeChanged(int mode, String ip, int port) {
			String s = "\nonModeChanged:\n " + "mode: " + mode + ", "
					+ "ip: " + ip + ", port: " + port;
			System.out.println(s);
		}

		@Override
		public void onDisconnected(int errcode) {
			System.out.println("onDisconnected errcode " + errcode);
			// Both flags set means data was written, so the done message is shown. Both clear
			// means nothing came back, so the connect failure is reported. DONE always dismisses
			// the progress dialog.
			if(start&&isDown){
				handler.sendMessage(handler.obtainMessage(
						SHOWMSG,
						getResources().getString(
								R.string.downloaddone)));
			}
			handler.sendEmptyMessage(DONE);
			if (!start && !isDown) {
				handler.sendMessage(handler.obtainMessage(
						SHOWMSG,
						getResources().getString(
								R.string.label_connectfail)));
			}
		}

		@Override
		public void onReConnecting() {

		}

		@Override
		public void onAuthorized(int result) {
			authorize = result;
			String s = "\nonAuthorized: " + result;
			System.out.println(s);
			if (result == 1) {
				// The serialized request is sent with a trailing zero byte once authorization
				// succeeds.
				settingChannel.sendData(TLV_T_DOWNLOAD_RECORD_REQ,
						(strjson + "\0").getBytes());
				this.start = false;
				this.isDown = false;
			}
		}

		@Override
		public void onDataRate(int bytesPersecond) {

		}

		@Override
		public void onIOCtrlByManu(byte[] data) {
			String s = "\nonIOCtrlByManu: " + new String(data);
			System.out.println(s);
		}

		@Override
		public void onIOCtrl(int type, byte[] data) {
			// The reply is read as little-endian, and its first short is logged as the result; a
			// payload shorter than two bytes throws, and the exception is caught.
			java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(data);
			bb.order(java.nio.ByteOrder.LITTLE_ENDIAN);
			System.out.println("\nonIOCtrl, type:" + type);
			if (!start && type==339) {
				start = true;
				try{
				short rs = bb.getShort();
				String s = "\nonIOCtrl, type:" + type+":::::rs:"+rs;
				System.out.println(s);
				}catch(Exception e){
					e.printStackTrace();
				}

				handler.sendEmptyMessage(DOWNLOADING);
			}
			// type 456 carries a chunk of the record file
			if (type == 456) {
				if (!start) {
					start = true;
					handler.sendEmptyMessage(DOWNLOADING);
				}
				// Files go into a folder named after the app on external storage, created on the
				// first chunk when missing.
				String path = Environment.getExternalStorageDirectory() + "/"
						+ getResources().getString(R.string.app_name);
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				// Keeps only the part after the last slash; "dir/name" becomes "name". The
				// stripped name is stored back, so later chunks skip this step.
				if (downloadFileName.contains("/")) {
					downloadFileName = downloadFileName.substring(
							downloadFileName.lastIndexOf("/") + 1,
							downloadFileName.length());
				}
				String recordFilePath = path + "/" + downloadFileName;
				// Before the first chunk of a download, any file left from an earlier download of
				// the same name is deleted, so the appends do not extend it.
				if(!isDown){
					try{File oldFile = new File(recordFilePath);
					if(oldFile.exists()){
						oldFile.delete();
					}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				appendTo(recordFilePath, data);
				isDown = true;
			}
		}

	}

	/**
	 * Opens the file for read and write, creating it when missing, seeks to its end and writes the
	 * buffer there. I/O errors are only printed, and the file is always closed.
	 */
	public static void appendTo(String fileName, byte[] buff) {

		RandomAccessFile randomFile = null;
		try {
			randomFile = new RandomAccessFile(fileName, "rw");
			long fileLength = randomFile.length();
			randomFile.seek(fileLength);
			randomFile.write(buff);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (randomFile != null) {
				try {
					randomFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
