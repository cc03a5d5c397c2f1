/*
 * Keeps a process-wide list of camera device records in memory and mirrors it to a SQLite table
 * through SqlHelper. loadStoreAll must run first: it moves rows from an older database into the
 * current one, then rebuilds the list from the current table. Lookups, creation and removal work
 * on the in-memory list, while saveStore, removeDeviceInfo and removeAll write the database
 * through a helper created on demand from the stored context. mLoaded records whether the list has
 * been filled, and close or removeAll reset it so the next load reads the database again.
 */
package common.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.video.h264lt.GlobalUtil;

import common.db.SqlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EyeDeviceManager {
	public static final boolean TEST_DB = false;
	private Context mContext;
	/**
	 * Receiver of updataDeviceList notifications; it stays null until setListener is called, and
	 * then notifications are dropped.
	 */
	private DeviceManagerCallBack mListener;
	public interface DeviceManagerCallBack {
		void updataDeviceList();
	}

	public void setListener(DeviceManagerCallBack listener){
    	mListener = listener; 
    }

	public void updataDeviceList(){
		if(mListener != null){
			mListener.updataDeviceList();
	    }
	}
	/**
	 * A null argument is ignored, so an earlier context stays in place for the helpers created
	 * later.
	 */
	public void setContext(Context co) {
		if (co != null) {
			mContext = co;
		}
	}

	private static EyeDeviceManager mInstance = null;

	/**
	 * The single instance is created lazily on the first call, with no locking around the check.
	 */
	public static EyeDeviceManager getInstance() {
		if (mInstance == null) {
			mInstance = new EyeDeviceManager();
		}

		return mInstance;
	}

	/**
	 * Returns the manager's own list object, so any change the caller makes changes the stored
	 * devices.
	 */
	public LinkedList<EyeDeviceInfo> findAllAtList() {
		return mDevices;
	}
	public boolean isEmpty() {
		boolean empty = mDevices.isEmpty();
		return empty;
	}
	public int size() {
		int size = mDevices.size();
		return size;
	}
	/**
	 * Returns the existing record when the name is already present; otherwise appends a new record
	 * with status -1. The new record exists only in memory until saveStore is called for it, and a
	 * constructor failure gives null.
	 */
	public EyeDeviceInfo createDeviceInfo(String deviceName) {
		EyeDeviceInfo info = getDeviceInfo(deviceName);
		if (info == null) {
			try {
				info = new EyeDeviceInfo(deviceName);
				info.setStatus(-1);
				mDevices.add(info);
			} catch (Exception e) {
				info = null;
			}
		}

		return info;
	}
	
	/**
	 * The match ignores case, and with GlobalUtil.XSJDDNS set the stored UID is cut at its first
	 * '|' before comparing: a stored "ABC|xyz" matches "abc".
	 */
	public boolean findByUID(String uid) {
		boolean found = false;
		for (int i = 0; i < mDevices.size(); i++) {
			String dUid = mDevices.get(i).getUID();
			if(GlobalUtil.XSJDDNS){
				int indextemp = dUid.indexOf("|");
				if(indextemp != -1)
				dUid = dUid.substring(0, indextemp);
			}
			if (dUid.equalsIgnoreCase(uid)) {
				return true;
			}
		}

		return found;
	}

	/**
	 * Uses the same UID matching as findByUID and returns the first matching record, or null.
	 */
	public EyeDeviceInfo findDeviceByUID(String uid) {
		String dUid;
		EyeDeviceInfo deviceInfo;
		for (int i = 0; i < mDevices.size(); i++) {
			dUid = mDevices.get(i).getUID();
			if(GlobalUtil.XSJDDNS){
				int indextemp = dUid.indexOf("|");
				if(indextemp != -1)
				dUid = dUid.substring(0, indextemp);
			}
			if (dUid.equalsIgnoreCase(uid)) {
				deviceInfo = mDevices.get(i);
				return deviceInfo;
			}
		}

		return null;
	}
	
	/**
	 * Clearing mLoaded makes the next loadStoreAll read the database again; the list itself is
	 * left as it is.
	 */
	public void close() {
		if (mHelper != null) {
			mHelper.close();
		}
		mHelper = null;
		mLoaded = false;
		mContext = null;
	}

	// Builds the where clause for a device name, escaping embedded double quotes
	private static String deviceNameWhere(String deviceName) {
		// Doubling each quote keeps the name inside one quoted SQL string: a"b becomes
		// deviceName="a""b". A null name is formatted as the text null.
		String escaped = deviceName == null ? null : deviceName.replace("\"", "\"\"");
		return String.format("deviceName=\"%s\"", escaped);
	}

	/**
	 * The database row is deleted only when the name is found in the in-memory list; a row with no
	 * matching record stays.
	 */
	public void removeDeviceInfo(String deviceName) {
		EyeDeviceInfo info = getDeviceInfo(deviceName);
		if (info != null) {
			mDevices.remove(info);
			if (mHelper == null) {
				mHelper = new SqlHelper(mContext);
			}
			mHelper.delete(deviceNameWhere(deviceName));
		}
	}

	/**
	 * Deletes each stored device's row (the store is loaded first when it isn't yet), then clears
	 * the list and the loaded flag so the next loadStoreAll reads the database again; if a delete
	 * throws, the list is kept.
	 */
	public void removeAll(int mode) {
		loadStoreAll();
		if (mHelper == null) {
			mHelper = new SqlHelper(mContext);
		}
		try {
			int devSize = mDevices.size();
			Log.d(TAG, "removeAll start deveve size " + devSize);
			for (int i = 0; i < devSize; i++) {
				EyeDeviceInfo info = mDevices.get(i);
				String deviceNmae = info.getDeviceName();
				Log.i(TAG, "removeAll " + deviceNmae);
				if (info != null) {
					Log.i(TAG, "removeAll db " + deviceNmae);
					mHelper.delete(deviceNameWhere(deviceNmae));
				}
			}
			// The helper is closed and dropped, so the next database call opens a new one from
			// mContext.
			mHelper.close();
			mHelper = null;
			mDevices.clear();
			mLoaded = false;
			Log.d(TAG, "removeAll in last deveve size " + mDevices.size());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Names are compared exactly and case-sensitively; a null or empty name returns null without
	 * scanning.
	 */
	public EyeDeviceInfo getDeviceInfo(String deviceName) {
		EyeDeviceInfo info;

		if (deviceName == null || deviceName.length() == 0) {
			return null;
		}

		int count = mDevices.size();

		for (int i = 0; i < count; i++) {
			info = mDevices.get(i);
			if (info.getDeviceName().equals(deviceName)) {
				return info;
			}
		}

		return null;
	}

	/**
	 * Returns false on every path. Its work is the side effect: every other device whose
	 * getDeviceInfo value equals the account and whose alarm is open (1) is set to 0 and saved, so
	 * only deviceName keeps that account's alarm.
	 */
	public boolean isSameAlarm(String deviceName, String account) {
		EyeDeviceInfo info;
		if (deviceName == null || deviceName.length() == 0) {
			return false;
		}
		if (account == null || account.length() == 0) {
			return false;
		}

		int count = mDevices.size();
		for (int i = 0; i < count; i++) {
			info = mDevices.get(i);
			if (info.getDeviceInfo().equals(account)) {
				if (info.getAlarmOpen() == 1 && !info.getDeviceName().equals(deviceName)) {

					info.setAlarmOpen(0);
					getInstance().saveStore(info.getDeviceName());
					Log.e("EyeDeviceManager", info.getDeviceName() + "close alarm");
				}
			}
		}

		return false;
	}
	/**
	 * True when some device other than newDeviceName and toDeviceName already uses the same host
	 * and port and has an empty UID; an empty newDeviceName gives false at once.
	 */
	public boolean isSameDevice(String toDeviceName, String newDeviceName, String ipAddr, int port) {
		EyeDeviceInfo info;
		boolean issame = false;

		if (newDeviceName == null || newDeviceName.length() == 0) {
			return false;
		}

		int count = mDevices.size();

		for (int i = 0; i < count; i++) {
			info = mDevices.get(i);
			if (info != null) {
				if (info.getHost().equals(ipAddr) && (info.getPort() == port) && !info.getDeviceName().equals(newDeviceName)
						&& !info.getDeviceName().equals(toDeviceName)) {
					if (info.getUID().equals("")) {
						issame = true;
						break;
					}
				}
			}
		}
		return issame;
	}
	public boolean isLoaded() {
		return mLoaded;
	}

	public EyeDeviceManager() {
		mDevices = new LinkedList<EyeDeviceInfo>();
        companyIDMap = new HashMap<String, String>();
	}

	/**
	 * Reads every row of the older database's EyeDevice table into mDevices and then removes that
	 * database whatever the outcome. The list is cleared first, so it holds only migrated rows
	 * when this returns.
	 */
	private void shiftDataBase() {
		mDevices.clear();
		SqlHelper shelper = new SqlHelper();
		SQLiteDatabase db = shelper.openOldDatabase();

		if (db != null) {
			Cursor cursor;
			EyeDeviceInfo devInfo;
			String deviceName;
			String user;
			String password;
			String host;
			int port;
			byte chanTotal;
			int alarmOpen;
			int alarmCount;
			int version;
			String deviceInfo;
			String UID;
			int serverIndex;
			String _devid="";
			String _userid="";
			String _password="";
			int dev_type=0;
			String _channelinfo="";
			mLoaded = false;
			String GSERVER_IP[]={"S31.sydefen.org","a07.sydefen.org"};
			String tableName = "EyeDevice";
			cursor = db
					.query(tableName, null, null, null, null, null, null, null);

			// An empty table still removes the older database before returning.
			if (!cursor.moveToFirst()) {
				cursor.close();
				if (db.isOpen()) {
					db.close();
				}
				shelper.removeOldDatabase(mContext);
				return;
			}

			do {
				deviceName = cursor.getString(0);
				host = cursor.getString(1);
				port = cursor.getInt(2);
				user = cursor.getString(3);
				password = cursor.getString(4);
				chanTotal = (byte) cursor.getInt(5);
				alarmOpen = cursor.getInt(6);
				alarmCount = cursor.getInt(7);
				deviceInfo = cursor.getString(8);
				// Column 9 is read and discarded and column 11 is never read; the platform columns
				// 14 to 18 are read only when GlobalUtil.PlatformFlag is set.
				cursor.getInt(9);
				version = cursor.getInt(10);
				UID = cursor.getString(12);
				serverIndex = cursor.getInt(13);
				if (GlobalUtil.PlatformFlag) {
					_devid = cursor.getString(14);
					_userid = cursor.getString(15);
					_password = cursor.getString(16);
					dev_type = cursor.getInt(17);
					_channelinfo = cursor.getString(18);
				}
				try {
					devInfo = new EyeDeviceInfo(deviceName);
					devInfo.setUser(user);
					devInfo.setPassword(password);
					devInfo.setHost(host);
					devInfo.setPort(port);
					devInfo.setChanTotal((byte) chanTotal);
					devInfo.setAlarmOpen(alarmOpen);
					devInfo.setAlarmCount(alarmCount);
					devInfo.setDeviceInfo(deviceInfo);
                    devInfo.setVersion(version);
                    devInfo.setUID(UID);
                    if (GlobalUtil.PlatformFlag) {
                    	devInfo.set_devid(_devid);
                    	devInfo.sets_userid(_userid);
                    	devInfo.sets_password(_password);
                    	devInfo.setdev_type(dev_type);
                    	devInfo.set_channelinfo(_channelinfo);
                    }
                	devInfo.setServerIndex(serverIndex);
                	// The older schema stores a server index: 0 maps to an empty server, and 1 or
                	// 2 picks the first or second GSERVER_IP entry.
                	if(serverIndex == 0)
                		devInfo.setServer("");
                	else
                		devInfo.setServer(GSERVER_IP[serverIndex - 1]);
					mDevices.add(devInfo);
					Log.i(TAG, "from old db = " + devInfo.toString());
				} catch (Exception e) {
					cursor.close();
					if (db.isOpen()) {
						db.close();
					}
					shelper.removeOldDatabase(mContext);
					return;
				}

			} while (cursor.moveToNext());

			cursor.close();
			if (db.isOpen()) {
				db.close();
			}
			shelper.removeOldDatabase(mContext);
		}
	}

	/**
	 * mLoaded is set before any work and reset to false on failure, so a later call tries the
	 * whole load again.
	 */
	public void loadStoreAll() {
		if (mLoaded == false) {
			mLoaded = true;
			shiftDataBase();
			// Migrated rows are written to the current database, then the list is reset so it
			// holds only rows read from the current database.
			for (EyeDeviceInfo migrated : mDevices) {
				saveStore(migrated.getDeviceName());
			}
			mDevices.clear();

			SqlHelper.IterateCallBack callBack = new SqlHelper.IterateCallBack()
			{
				// Column layout matches the older table, except that column 13 already holds the
				// server string rather than an index.
				public void onIterate(Cursor cursor) {
					EyeDeviceInfo info;
					String deviceName = cursor.getString(0);
					String host = cursor.getString(1);
					int port = cursor.getInt(2);
					String user = cursor.getString(3);
					String password = cursor.getString(4);
					byte chanTotal = (byte) cursor.getInt(5);
					int alarmOpen = cursor.getInt(6);
					int alarmCount = cursor.getInt(7);
					String deviceInfo = cursor.getString(8);
					cursor.getInt(9);
					int version = cursor.getInt(10);
					String UID = cursor.getString(12);
					String server = cursor.getString(13);
					String _devid="";
					String _userid="";
					String _password="";
					int dev_type=0;
					String _channelinfo="";
					if (GlobalUtil.PlatformFlag) {
						_devid = cursor.getString(14);
						_userid = cursor.getString(15);
						_password = cursor.getString(16);
						dev_type = cursor.getInt(17);
						_channelinfo = cursor.getString(18);
					}

					try {

						info = new EyeDeviceInfo(deviceName);
						info.setUser(user);
						info.setPassword(password);
						info.setHost(host);
						info.setPort(port);
						info.setStatus(-1);
						info.setChanTotal(chanTotal);
						info.setAlarmOpen(alarmOpen);
						info.setAlarmCount(alarmCount);
						info.setDeviceInfo(deviceInfo);
						info.setVersion(version);
                        info.setUID(UID);
                        info.setServer(server);
                        if (GlobalUtil.PlatformFlag) {
    						info.set_devid(_devid);
    						info.sets_userid(_userid);
    						info.sets_password(_password);
    						info.setdev_type(dev_type);
    						info.set_channelinfo(_channelinfo);
                        }

					} catch (Exception e) {
						e.printStackTrace();
						mLoaded = false;
						return;
					}

					mDevices.add(info);
				}
			};

			try {
				if (mHelper == null) {
					mHelper = new SqlHelper(mContext);
				}

				mHelper.iterate(callBack);
			} catch (Exception e) {
				e.printStackTrace();
				mLoaded = false;
			}
		}

	}

	/**
	 * Returns false when the name is not in the list or the helper cannot be created. Otherwise it
	 * updates the row when one exists for the name and inserts it when none does, writing every
	 * field of the in-memory record.
	 */
	public boolean saveStore(String deviceName) {
		EyeDeviceInfo info = getDeviceInfo(deviceName);
		if (info == null) {
			return false;
		}

		try {
			if (mHelper == null) {
				mHelper = new SqlHelper(mContext);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// The existence query and the write are done under the instance lock, so two saves of one
		// new name cannot both choose insert.
		synchronized (this) {
			if (mHelper.query(deviceName)) { // device cached in database
			
				mHelper.update(deviceNameWhere(
						deviceName), deviceName, info.getUser(), info
						.getPassword(), info.getHost(), info.getPort(), info
						.getChanTotal(), info.getAlarmOpen(), info
						.getAlarmCount(), info.getDeviceInfo(), info.getVeri(),
						info.getVersion(), info.getUID(),info.getServer(),info.get_devid(),info.gets_userid(),info.gets_password(),info.getdev_type(),info.get_channelinfo());
				
			} else {
				mHelper
						.insert(deviceName, info.getUser(),
								info.getPassword(), info.getHost(),
								info.getPort(), info.getChanTotal(), info
										.getAlarmOpen(), info.getAlarmCount(),
								info.getDeviceInfo(), info.getVeri(), info
										.getVersion(), info.getUID(), info.getServer(), info.get_devid(), info.gets_userid(), info.gets_password(), info.getdev_type(), info.get_channelinfo());
			}
		}

		return true;
	}

	/**
	 * Fills the four caller-supplied lists in parallel, one entry per device in list order: the
	 * name, the channel count, a group map whose g_text is "name[host]", and a list of per-channel
	 * child maps that is empty when showChannel is false.
	 */
	public void genListData(List<Map<String, String>> groupData,
			List<List<Map<String, String>>> childData, List<String> name,
			List<Integer> chan, Context co, boolean showChannel) {
		String name_text;
		String group_information;
		int channelTotal;

		for (EyeDeviceInfo info : mDevices) {
			name_text = info.getDeviceName();
			group_information = info.getHost();
			channelTotal = info.getChanTotal();
			name.add(name_text);
			chan.add(channelTotal);

			Map<String, String> curGroupMap = new HashMap<String, String>();
			groupData.add(curGroupMap);
			curGroupMap.put("g_text", name_text + "[" + group_information + "]");

			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			if (showChannel) {
				for (int j = 0; j < channelTotal; j++) {
					Map<String, String> curChildMap = new HashMap<String, String>();
					children.add(curChildMap);
					String str = "";
					if (co != null) {
						str = "test";
					}
					// A device with 2 channels gives "test1" and "test2" when a context is passed,
					// and "1" and "2" when co is null.
					curChildMap.put("c_text1", str + (j + 1));
				}
			}

			childData.add(children);
		}
	}

	/**
	 * Copies the named device's fields into the preferences and commits them at once; returns
	 * false when the name is not in the list.
	 */
	public static boolean setToSettings(SharedPreferences settings,
			String deviceName) {
		EyeDeviceInfo info = getInstance().getDeviceInfo(deviceName);
		if (info == null) {
			return false;
		}

		SharedPreferences.Editor editor = settings.edit();
		editor.putString("deviceName", deviceName);
		editor.putString("userName", info.getUser());
		editor.putString("passWord", info.getPassword());
		editor.putString("deviceIP", info.getHost());
		editor.putInt("devicePort", info.getPort());
		editor.putInt("chanTotal", info.getChanTotal());
		editor.putInt("alarmOpen", info.getAlarmOpen());
		editor.putInt("alarmCount", info.getAlarmCount());
		editor.putInt("veri", info.getVeri());
		editor.putInt("version", info.getVersion());
		editor.putString("uid", info.getUID());
		// The key serverIndex holds the server string, not a number; getFromSettings reads it back
		// under the same key.
		editor.putString("serverIndex", info.getServer());
		editor.commit();

		return true;
	}

	/**
	 * Reads back only the connection fields, with an empty string or 0 for any missing key; the
	 * other fields of info are left unchanged.
	 */
	public static void getFromSettings(SharedPreferences settings,
			EyeDeviceInfo info) {
		String user = settings.getString("userName", "");
		String pass = settings.getString("passWord", "");
		String host = settings.getString("deviceIP", "");
		int portNum = settings.getInt("devicePort", 0);
		String UID = settings.getString("uid", "");
		String server = settings.getString("serverIndex", "");

		info.setUser(user);
		info.setPassword(pass);
		info.setHost(host);
		info.setPort(portNum);
		info.setUID(UID);
		info.setServer(server);
	}

	private static final String TAG = EyeDeviceManager.class.getSimpleName();
	/**
	 * The in-memory device list that every lookup scans in order; it is created by the
	 * constructor.
	 */
	private LinkedList<EyeDeviceInfo> mDevices = null;
	/**
	 * Created on first use from mContext and set back to null by close and removeAll.
	 */
	private SqlHelper mHelper = null;
	private boolean mLoaded = false;
    private HashMap<String, String> companyIDMap = null;    // company id per gid

    /**
     * Scans every entry and prints each one until the key matches, returning null when no key
     * matches.
     */
    public String getCompanyIDMapBy(String id) {
    	for (Map.Entry<String, String> entry : companyIDMap.entrySet()) {
		    System.out.println("Key = " + entry.getKey() + ", Value = "
		            + entry.getValue());
		    if (entry.getKey().equals(id)) {
				return entry.getValue();
			}
		}
		return null;
    }
    public void setCompanyIDMapFor(String id, String companyid) {
    	companyIDMap.put(id, companyid);
    }
}
