/*
 * Searches a camera's recordings for one day, channel and type, and lists the file names. search()
 * opens a GlnkChannel with SearchListener; once authorized, it asks for the whole day and collects
 * items into recordVector until their number matches the count the device reported. The handler,
 * fed by the listener callbacks and a 60-second timeout, stops the channel, closes the progress
 * dialog and shows the result. A download serializes a request, opens a second channel with
 * DownloadListener, sends the request after authorization and appends each data packet to a file
 * in the download folder. play() passes only the device, the file name and the date; the lists
 * stay in the static fields.
 */
package com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Source.TVideoFile;
import com.briviren.ismsx.R;
import com.dorberio.adapter.RecordFile;
import com.umeng.analytics.MobclickAgent;
import com.user.TimeComparator;
import com.util.MyProgressDialog;
import com.util._TLV_V_DOWNLOAD_RECORD_Request;
import com.video.h264lt.GlobalUtil;
import com.video.h264lt.VersionManager;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.Log;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Searches one day of a device's recordings on one channel and lists them. A file tapped opens
 * the player (AcPlayBack2, or AcVod for TS devices), which reads the static lists below; a long
 * press downloads the file into the app's download folder.
 */
public class NewSearchPage extends Activity {

	private final String TAG = "NewSearchPage";

	/** That day's recordings, sorted by start time; months are 0-based as in Calendar. */
	public static List<RecordFile> recordVector = new Vector<RecordFile>();
	/** The same for TS devices. */
	public static List<TVideoFile> data = new Vector<TVideoFile>();

	/**
	 * All four end a search through the same handler branch; showResult tells only SEARCHNULL
	 * apart from the others when nothing was found.
	 */
	private static final int SEARCHSUCC = 0;
	private static final int SEARCHFAIL = 1;
	private static final int SEARCHNULL = 2;
	private static final int SEARCHTIMEOUT = 3;
	/**
	 * SHOWMSG carries its toast text in msg.obj.
	 */
	private static final int SHOWMSG = 101;
	private static final int DOWNLOADING = 103;
	private static final int DONE = 104;
	/**
	 * The timeout is posted when a search starts and removed as soon as any of the four search
	 * results is handled.
	 */
	private static final int SEARCH_TIMEOUT_MS = 60 * 1000;
	/**
	 * The request type sent to start a download, and the two IOCtrl types the download listener
	 * reacts to.
	 */
	private static final int TLV_T_DOWNLOAD_RECORD_REQ = 0x152;
	private static final int IOCTRL_DOWNLOAD_START = 339;
	private static final int IOCTRL_DOWNLOAD_DATA = 456;

	private String deviceName;
	private EyeDeviceInfo deviceInfo;
	private boolean isTS;
	/**
	 * The month is 0-based like Calendar's, which the date picker also uses.
	 */
	private int mYear, mMonth, mDay;
	private int mChannel;
	private int typeId = 0;
	/**
	 * typeId indexes both typeMasks and typeStrings, and the masks follow the same order as the
	 * labels built in onCreate.
	 */
	private final int[] typeMasks = { 0xff, 1, 2, 4, 8 };
	private String[] typeStrings;
	private String[] channels;

	private TextView dateText;
	private TextView channelText;
	private TextView typeText;
	private ListView recordList;

	/**
	 * Search and download use separate channels, and each is released only by its own stop method.
	 */
	private GlnkChannel vodChannel;
	private GlnkChannel downloadChannel;
	/**
	 * The number of items the device announced for the current search; it is 0 until the response
	 * arrives.
	 */
	private int mCount;
	private String downloadFileName;
	/**
	 * The serialized request is built in download() before its channel starts, and is sent from
	 * DownloadListener.onAuthorized.
	 */
	private byte[] downloadRequest;

	/**
	 * Listener callbacks post here, so every UI change and every channel stop happens on the
	 * thread that created the activity.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWMSG:
				Toast.makeText(NewSearchPage.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case SEARCHSUCC:
			case SEARCHFAIL:
			case SEARCHNULL:
			case SEARCHTIMEOUT:
				// The first of the four messages to arrive removes the pending timeout and
				// releases the search channel before the result is shown.
				removeMessages(SEARCHTIMEOUT);
				stopSearch();
				MyProgressDialog.dismiss();
				showResult(msg.what);
				break;
			case DOWNLOADING:
				// Replaces the "waiting to connect" dialog opened by download() with the
				// download-progress one.
				MyProgressDialog.dismiss();
				MyProgressDialog.initMyProgressDialog(NewSearchPage.this, getString(R.string.wait),
						getString(R.string.downloadinghint2), false, true, null, true);
				MyProgressDialog.show();
				break;
			case DONE:
				// DONE arrives after every disconnect of the download channel and releases that
				// channel.
				stopDownload();
				MyProgressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sel_record_by_date);
		deviceName = getIntent().getStringExtra("current");
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		// The store is reloaded on each visit before the device named by extra "current" is looked
		// up.
		deviceMgr.loadStoreAll();
		deviceInfo = deviceMgr.getDeviceInfo(deviceName);
		String devInfo = deviceInfo == null ? null : deviceInfo.getDeviceInfo();
		// A device counts as TS when its stored deviceInfo text contains TS_ID_TAG.
		isTS = devInfo != null && devInfo.indexOf(GlobalUtil.TS_ID_TAG) != -1;

		// There is always at least one channel: a missing device or a count of 0 gives one; a
		// count of 4 gives four labels, channel 1 through channel 4.
		int total = deviceInfo == null ? 1 : Math.max(1, deviceInfo.getChanTotal());
		channels = new String[total];
		for (int i = 0; i < total; i++) {
			channels[i] = getString(R.string.channel) + (i + 1);
		}
		mChannel = getIntent().getIntExtra("foceVideoIndex", 0);
		// An out-of-range "foceVideoIndex" falls back to the first channel, so channels[mChannel]
		// is always valid.
		if (mChannel < 0 || mChannel >= total) {
			mChannel = 0;
		}
		typeStrings = new String[] { getString(R.string.videoall), getString(R.string.videoswitch),
				getString(R.string.videomove), getString(R.string.videocommand), getString(R.string.videohand) };
		// The date defaults to today.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		((TextView) findViewById(R.id.dev_name)).setText(deviceName);
		dateText = (TextView) findViewById(R.id.startTime2);
		channelText = (TextView) findViewById(R.id.channelMask2);
		typeText = (TextView) findViewById(R.id.recordtypetext);
		recordList = (ListView) findViewById(R.id.record_list);
		findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.starttimelayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(NewSearchPage.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						mYear = year;
						mMonth = month;
						mDay = day;
						updateDisplay();
					}
				}, mYear, mMonth, mDay).show();
			}
		});
		findViewById(R.id.channellayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(NewSearchPage.this).setTitle(R.string.channelMask)
						.setSingleChoiceItems(channels, mChannel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mChannel = which;
								updateDisplay();
								dialog.dismiss();
							}
						}).show();
			}
		});
		findViewById(R.id.recodrtype).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(NewSearchPage.this).setTitle(R.string.videotype)
						.setSingleChoiceItems(typeStrings, typeId, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								typeId = which;
								updateDisplay();
								dialog.dismiss();
							}
						}).show();
			}
		});
		findViewById(R.id.searchFlies2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(position);
			}
		});
		recordList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// TS rows return false, so a long press on them starts no download.
				if (isTS) {
					return false;
				}
				// recordVector holds the same sorted order that showResult used to build the rows,
				// so the position picks the matching file.
				askDownload(recordVector.get(position).fileName);
				return true;
			}
		});
		updateDisplay();
	}

	private void updateDisplay() {
		// The month is shown 1-based: mMonth 0 appears as "01".
		dateText.setText(String.format("%d-%02d-%02d", mYear, mMonth + 1, mDay));
		channelText.setText(channels[mChannel]);
		typeText.setText(typeStrings[typeId]);
	}

	private void search() {
		if (deviceInfo == null) {
			return;
		}
		// Old results and the adapter are cleared first, so no stale row can be tapped while a
		// search runs.
		recordVector.clear();
		data.clear();
		recordList.setAdapter(null);
		// Records the channel and data type 2 in the shared VersionManager before searching.
		VersionManager.getInstance().setChannelNo(mChannel);
		VersionManager.getInstance().setDataType(2);
		MyProgressDialog.initMyProgressDialog(this, getString(R.string.wait), getString(R.string.searching),
				false, true, null, true);
		MyProgressDialog.show();
		// The TS path posts its result at once and schedules no timeout.
		if (isTS) {
			searchTs();
			return;
		}
		// The timeout is scheduled before any earlier search channel is dropped and the new one
		// starts.
		handler.sendEmptyMessageDelayed(SEARCHTIMEOUT, SEARCH_TIMEOUT_MS);
		stopSearch();
		mCount = 0;
		vodChannel = new GlnkChannel(new SearchListener());
		// A device with a UID connects by UID; otherwise it connects by host and port.
		if (isGidDevice()) {
			vodChannel.setMetaData(deviceInfo.getUID(), deviceInfo.getUser(), deviceInfo.getPassword(), mChannel, 2, 0);
		} else {
			vodChannel.setMetaData2(deviceInfo.getHost(), deviceInfo.getPort(), deviceInfo.getUser(),
					deviceInfo.getPassword(), mChannel, 2, 0);
		}
		vodChannel.start();
	}

	/**
	 * TS devices keep their recordings behind the vendor SDK (com.Player), whose stand-in reaches
	 * no camera: the search finds nothing.
	 */
	private void searchTs() {
		handler.sendEmptyMessage(SEARCHNULL);
	}

	private boolean isGidDevice() {
		String uid = deviceInfo.getUID();
		return uid != null && !uid.equals("");
	}

	private void stopSearch() {
		if (vodChannel != null) {
			vodChannel.stop();
			vodChannel.release();
			vodChannel = null;
		}
	}

	private void showResult(int what) {
		// n counts only the list that belongs to the device's kind.
		int n = isTS ? data.size() : recordVector.size();
		if (n > 0) {
			if (!isTS) {
				// recordVector is sorted before the names are built, so list positions match the
				// entries that play() and the long press read.
				Collections.sort(recordVector, new TimeComparator());
			}
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < n; i++) {
				names.add(isTS ? data.get(i).FileName : recordVector.get(i).fileName);
			}
			recordList.setAdapter(new ArrayAdapter<String>(this, R.layout.listtext, names));
			Toast.makeText(this, getString(R.string.searchss) + ":" + n, Toast.LENGTH_SHORT).show();
		} else if (what == SEARCHNULL) {
			Toast.makeText(this, R.string.search_null, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.searchf, Toast.LENGTH_SHORT).show();
		}
	}

	private void play(int position) {
		Intent intent = new Intent(this, isTS ? AcVod.class : AcPlayBack2.class);
		intent.putExtra("recordName", deviceName);
		// The file name comes from the same list and position that the tapped row was built from.
		intent.putExtra("fileName", isTS ? data.get(position).FileName : recordVector.get(position).fileName);
		intent.putExtra("Year", mYear);
		// The month is passed 0-based, as it is stored.
		intent.putExtra("Month", mMonth);
		intent.putExtra("Day", mDay);
		startActivity(intent);
	}

	private void askDownload(final String fileName) {
		new AlertDialog.Builder(this).setTitle(R.string.message)
				.setMessage(getString(R.string.whetherdownloadvedio) + "\n" + fileName)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(fileName);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private void download(String fileName) {
		_TLV_V_DOWNLOAD_RECORD_Request request = new _TLV_V_DOWNLOAD_RECORD_Request();
		byte[] name = fileName.getBytes();
		// At most one byte fewer than the field's length is copied, so a longer name is cut off.
		System.arraycopy(name, 0, request.fileName, 0, Math.min(name.length, request.fileName.length - 1));
		// The channel travels inside the request; the command and mode are both fixed at 1.
		request.channel = (byte) mChannel;
		request.command = 1;
		request.mode = 1;
		try {
			byte[] body = request.serialize();
			// the request goes out as the struct followed by a NUL
			downloadRequest = new byte[body.length + 1];
			// The array's extra last element is left at its default zero as the trailing NUL.
			System.arraycopy(body, 0, downloadRequest, 0, body.length);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// The file is saved under the part after the last "/", so "/rec/a.h264" becomes "a.h264";
		// a name with no "/" is kept whole.
		downloadFileName = fileName.substring(fileName.lastIndexOf('/') + 1);
		// Any earlier download channel is released before a new one is made.
		stopDownload();
		downloadChannel = new GlnkChannel(new DownloadListener());
		if (isGidDevice()) {
			// The channel index in the metadata is always 0; the wanted channel is carried in the
			// request built above.
			downloadChannel.setMetaData(deviceInfo.getUID(), deviceInfo.getUser(), deviceInfo.getPassword(), 0, 3, 0);
		} else {
			downloadChannel.setMetaData2(deviceInfo.getHost(), deviceInfo.getPort(), deviceInfo.getUser(),
					deviceInfo.getPassword(), 0, 3, 0);
		}
		downloadChannel.setModeChangeable(false);
		downloadChannel.setAuthMode(0);
		downloadChannel.start();
		MyProgressDialog.initMyProgressDialog(this, getString(R.string.wait), getString(R.string.label_waitconnect),
				false, true, null, true);
		MyProgressDialog.show();
	}

	private void stopDownload() {
		if (downloadChannel != null) {
			downloadChannel.stop();
			downloadChannel.release();
			downloadChannel = null;
		}
	}

	/** The download folder: <external storage>/<app name>. */
	private File downloadDir() {
		// The folder is created on first use, and every call returns the same path.
		File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * The file is opened in append mode for each packet and closed right after; an IOException is
	 * only printed.
	 */
	private static void appendTo(File file, byte[] buff) {
		try {
			FileOutputStream out = new FileOutputStream(file, true);
			try {
				out.write(buff);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Pending messages, including the search timeout, are dropped before the channels are
		// released, so none is handled after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		stopSearch();
		stopDownload();
		MyProgressDialog.dismiss();
		super.onDestroy();
	}

	class SearchListener extends DataSourceListener2 {

		@Override
		public void onAuthorized(int result) {
			// Only a result of 1 counts as authorized; anything else ends the search as a failure.
			if (result != 1) {
				handler.sendEmptyMessage(SEARCHFAIL);
				return;
			}
			// A local copy is used because stopSearch on the main thread may null vodChannel at
			// any moment.
			GlnkChannel channel = vodChannel;
			if (channel == null) {
				return;
			}
			VersionManager.getInstance().setVersionType(channel.getPlayBackVersion());
			// the device takes 1-based months
			int rs = channel.searchRemoteFile(1L << mChannel, typeMasks[typeId], mYear, mMonth + 1, mDay, 0, 0, 0,
					mYear, mMonth + 1, mDay, 23, 59, 59);
			// The mask selects one channel (channel 2 gives 1 << 2 = 4), the time span is 00:00:00
			// to 23:59:59 of the chosen day, and a negative return ends the search as failed.
			if (rs < 0) {
				handler.sendEmptyMessage(SEARCHFAIL);
			}
		}

		@Override
		public void onDisconnected(int errcode) {
			handler.sendEmptyMessage(SEARCHFAIL);
		}

		@Override
		public void onRemoteFileSearchResp(int result, int count) {
			Log.i(TAG, "onRemoteFileSearchResp " + result + " count " + count);
			// The announced count is kept for the item callback; zero or a negative count ends the
			// search with nothing found.
			mCount = count;
			if (count <= 0) {
				handler.sendEmptyMessage(SEARCHNULL);
			}
		}

		@Override
		public void onRemoteFileSearchItem(String fileName, int type, int s_year, int s_month, int s_day, int s_hour,
				int s_min, int s_sec, int s_ms, int e_year, int e_month, int e_day, int e_hour, int e_min, int e_sec,
				int e_ms) {
			RecordFile file = new RecordFile();
			file.fileName = fileName;
			file.channel = (byte) mChannel;
			file.startTime.fileName = fileName;
			file.startTime.m_year = s_year;
			// Months are stored 0-based again, matching Calendar and the date fields.
			file.startTime.m_month = s_month - 1;
			file.startTime.m_day = s_day;
			file.startTime.m_hour = s_hour;
			file.startTime.m_minute = s_min;
			file.startTime.m_second = s_sec;
			file.endTime.fileName = fileName;
			file.endTime.m_year = e_year;
			file.endTime.m_month = e_month - 1;
			file.endTime.m_day = e_day;
			file.endTime.m_hour = e_hour;
			file.endTime.m_minute = e_min;
			file.endTime.m_second = e_sec;
			recordVector.add(file);
			// Success is posted when the list reaches the announced count; for example, a count of
			// 3 posts after the third item. If fewer arrive, the timeout ends the search and the
			// items received so far are still listed.
			if (recordVector.size() == mCount) {
				handler.sendEmptyMessage(SEARCHSUCC);
			}
		}
	}

	class DownloadListener extends DataSourceListener2 {
		/**
		 * start marks that the download dialog was shown; isDown marks that at least one packet
		 * was written in this session.
		 */
		private boolean start = false;
		private boolean isDown = false;

		@Override
		public void onAuthorized(int result) {
			if (result == 1 && downloadChannel != null) {
				// Both flags are reset on each successful authorization, before the request is
				// sent.
				start = false;
				isDown = false;
				downloadChannel.sendData(TLV_T_DOWNLOAD_RECORD_REQ, downloadRequest);
			}
		}

		@Override
		public void onIOCtrl(int type, byte[] data) {
			// Whichever of the start or data messages comes first switches the dialog, and it does
			// so only once.
			if (type == IOCTRL_DOWNLOAD_START && !start) {
				start = true;
				handler.sendEmptyMessage(DOWNLOADING);
			} else if (type == IOCTRL_DOWNLOAD_DATA) {
				if (!start) {
					start = true;
					handler.sendEmptyMessage(DOWNLOADING);
				}
				File file = new File(downloadDir(), downloadFileName);
				// An existing file of the same name is deleted before the first packet is written,
				// so a new download replaces it instead of extending it.
				if (!isDown && file.exists()) {
					file.delete();
				}
				appendTo(file, data);
				isDown = true;
			}
		}

		@Override
		public void onDisconnected(int errcode) {
			// If data was received, the "download done" toast appears; if the download never
			// started, the "connect failed" toast appears; if it started without data, no toast
			// appears. DONE is posted in every case.
			if (start && isDown) {
				handler.sendMessage(handler.obtainMessage(SHOWMSG, getString(R.string.downloaddone)));
			} else if (!start) {
				handler.sendMessage(handler.obtainMessage(SHOWMSG, getString(R.string.label_connectfail)));
			}
			handler.sendEmptyMessage(DONE);
		}
	}
}
