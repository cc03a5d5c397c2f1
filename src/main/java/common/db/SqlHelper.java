/*
 * Keeps a list of devices in one SQLite table, EyeDevice, keyed by device name, inside a database
 * file under the project path. The constructor opens or creates that file and runs the
 * create-table statement, so every other method expects db to be open, and none may be used after
 * close(). Writes build a ContentValues through one of the MakeContentValues overloads, then
 * insert it or update it with a where clause the caller supplies. Reads fetch the whole table and
 * match rows in Java by column position, so the column order in the create statement decides what
 * getString(0) and getString(12) return.
 */
package common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.file.FileValues;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class SqlHelper {
	private static final String TAG = SqlHelper.class.getSimpleName();
	/**
	 * Table name passed to every query, insert, update and delete; the SQL strings below spell
	 * EyeDevice literally, so renaming it means changing both.
	 */
	private final static String tableName = "EyeDevice";
	private SQLiteDatabase db;
	
	/**
	 * Column names used as ContentValues keys; each must match a column in the create statement,
	 * or the insert or update that uses it fails.
	 */
	public final static String RECORD_NAME = "deviceName";
	public final static String IPADDRESS = "deviceIP";
	public final static String PORT = "devicePort";
	public final static String USERNAME = "userName";
	public final static String PASSWORD = "passWord";
	
	public final static String TOTAL_COUNT = "chanTotal";
	public final static String ALARM_OPEN = "alarmOpen";
	public final static String ALARM_COUNT = "alarmCount";
	public final static String DEFAULT_RECORD = "default_record";
	
	public final static String DEVICEID = "deviceInfo";
	public final static String VERIFICATION = "veri";
	public final static String VERSION = "version";
	public final static String GOOUID = "uid";
	public final static String AUTOID = "autoid";
	public final static String SERVERINDEX = "serverIndex";
	public final static String NEW_PLATFORM_DEVID = "devid";
	public final static String NEW_PLATFORM_S_ID = "s_userid";
	public final static String NEW_PLATFORM_S_PWD = "s_password";
	public final static String NEW_PLATFORM_DEV_TYPE = "dev_type";
	public final static String CHANNELINFO = "ch_info";
	
	/**
	 * Leaves db null; of the methods here only close() checks for that, and every other one
	 * dereferences db.
	 */
	public SqlHelper()
	{
		
	}
	
	public SqlHelper(Context context ){
	    String dbPath;
		// The login flag selects one of two database files, so the device list saved while logged
		// in is kept apart from the one saved while logged out.
		if (!GlobalUtil.hasLogin) {
			dbPath = FileValues.PROJECT_PATH + "/sydefen_database20140328.db";
		} else {
			dbPath = FileValues.PROJECT_PATH + "/sydefen_database201401201_login.db";
		}
		GLog.E(TAG, "dbPath:" + dbPath);
		// Creates the file if it is absent; the null factory means default cursors are returned.
		db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		
		db.getVersion();
		// Runs before any read or write, so callers never find the table missing after a
		// successful open.
		CreateDataBaseTable();
	}
	
	
	private void CreateDataBaseTable()
	{
			// Column positions here fix the cursor indexes that reads rely on: 0 deviceName, 1
			// deviceIP, 2 devicePort, 3 userName, 4 passWord, 5 chanTotal, 6 alarmOpen, 7
			// alarmCount, 8 deviceInfo, 9 veri, 10 version, 11 autoid, 12 uid, 13 serverIndex. "if
			// not exists" lets it run on every open without error when the table is already there.
			String CreateTableSQL = "create table if not exists EyeDevice(deviceName nvarchar(20) primary key,deviceIP nvarchar(20),devicePort integer,userName nvarchar(20),"
					+ "passWord nvarchar(20),"+"chanTotal integer,"+"alarmOpen integer,"+"alarmCount integer,"+"deviceInfo nvarchar(20)," + "veri integer," + "version integer,"
					+ "autoid nvarchar(20)," + "uid nvarchar(20)," + "serverIndex nvarchar(20)," + "devid nvarchar(80)," +
					"s_userid nvarchar(80)," + "s_password nvarchar(80)," + "dev_type integer," + "ch_info nvarchar(80))";
			// A failure is only logged; the constructor still returns, and later calls then fail
			// on the missing table.
			try {
				db.execSQL(CreateTableSQL);
			} catch (Exception e) {
				
				Log.e(TAG, "db execSQL:" + e.getMessage());
			}
			
	}
	
	/**
	 * Rebuilds the table by copying every row into memory, dropping the table, recreating it with
	 * the current schema and inserting the copies again. A row that cannot be turned into an
	 * EyeDeviceInfo is logged and skipped. If the whole read throws, that exception is swallowed,
	 * the list stays empty, and the drop still runs, leaving an empty table.
	 */
	private void onUpgrade() {
		// 将所有设备保存起来
		LinkedList<EyeDeviceInfo> TmpDev = new LinkedList< EyeDeviceInfo >();
		try {
			Cursor cursor = db.query(tableName, null, null, null, null,null, null, null);
			TmpDev.clear();
			while(cursor.moveToNext())
			{
				
				String deviceName = cursor.getString(0);
				String ip = cursor.getString(1);
				int port = cursor.getInt(2);
				String userName = cursor.getString(3);
				String passWord = cursor.getString(4);
				// The cast keeps only the low 8 bits, so a stored 300 becomes 44.
				byte totalChannel = (byte) cursor.getInt(5);
				int alarmOpen = cursor.getInt(6);
				int alarmCount = cursor.getInt(7);
				String deviceId = cursor.getString(8);
				cursor.getInt(9);
				int version = cursor.getInt(10);
				String uid = cursor.getString(12);
				String serverIndex = cursor.getString(13);
				try
				{
					EyeDeviceInfo TmpEyeDev = new EyeDeviceInfo(deviceName);
					TmpEyeDev.setUser(userName);
					TmpEyeDev.setPassword(passWord);
					
					TmpEyeDev.setHost(ip);
					TmpEyeDev.setPort(port);
					// Status is not a column, so this -1 is not persisted by the reinsertion
					// below.
					TmpEyeDev.setStatus(-1);
					TmpEyeDev.setChanTotal(totalChannel);
					TmpEyeDev.setAlarmOpen(alarmOpen);
					TmpEyeDev.setAlarmCount(alarmCount);
					TmpEyeDev.setDeviceInfo(deviceId);
					TmpEyeDev.setVersion(version);
					TmpEyeDev.setUID(uid);
					TmpEyeDev.setServer(serverIndex);
			
					TmpDev.add(TmpEyeDev);

				} catch (Exception e) {
					e.printStackTrace();
					GLog.E(TAG, "onUpgrade Exception-----------+++++++++++" + e.getMessage());
				}

			}
			cursor.close();
		} catch (Exception e) {
		}
		// Runs only after the cursor has been closed, so no open cursor still reads the table
		// being dropped.
		String DROP_TABLE = "drop table EyeDevice";
		db.execSQL(DROP_TABLE);
		CreateDataBaseTable();
		// 重新添加信息到数据库
		for( int index = 0; index < TmpDev.size(); index ++)
		{
			EyeDeviceInfo TmpEyeDev = TmpDev.get(index);
			// Uses the overload that writes serverIndex; the five platform columns are written
			// only when PlatformFlag is set.
			insert(TmpEyeDev.getDeviceName(), TmpEyeDev.getUser(), TmpEyeDev.getPassword(), TmpEyeDev.getHost(),
					TmpEyeDev.getPort(), TmpEyeDev.getChanTotal(), TmpEyeDev.getAlarmOpen(), TmpEyeDev.getAlarmCount(),
					TmpEyeDev.getDeviceInfo(), TmpEyeDev.getVeri(), TmpEyeDev.getVersion(),
					TmpEyeDev.getUID(), TmpEyeDev.getServer(),
					TmpEyeDev.get_devid(), TmpEyeDev.gets_userid(), TmpEyeDev.gets_password(),
					TmpEyeDev.getdev_type(),TmpEyeDev.get_channelinfo());
		}
	}

	/**
	 * Opens the older database file read-write only if it exists, and makes sure it holds an
	 * EyeDevice table. Its create statement declares serverIndex as integer, unlike the table made
	 * by CreateDataBaseTable. Returns null when the file is missing or opening throws; the caller
	 * owns the returned handle and must close it.
	 */
	public SQLiteDatabase openOldDatabase() {
		String database = FileValues.PROJECT_PATH+"/sydefen_database20130814.db";
		SQLiteDatabase oldDataBase = null;
		File file = new File(database);
		
		if (file.exists()) {
			try {
				oldDataBase = SQLiteDatabase.openDatabase(database, null, SQLiteDatabase.OPEN_READWRITE);
				String CreateTableSQL = "create table if not exists EyeDevice(deviceName nvarchar(20) primary key,deviceIP nvarchar(20),devicePort integer,userName nvarchar(20),"
						+ "passWord nvarchar(20),"+"chanTotal integer,"+"alarmOpen integer,"+"alarmCount integer,"+"deviceInfo nvarchar(20)," 
						+ "veri integer," + "version integer,"
						+ "autoid nvarchar(20)," + "uid nvarchar(20)," + "serverIndex integer," + "devid nvarchar(80)," +
						"s_userid nvarchar(80)," + "s_password nvarchar(80)," + "dev_type integer," + "ch_info nvarchar(80))";
				if (oldDataBase != null)
					oldDataBase.execSQL(CreateTableSQL);
			} catch (SQLiteException e) {
				Log.e(TAG, "openOldDatabase SQLiteException");
			} catch (Exception e) {
				Log.e(TAG, "openOldDatabase SQLiteException");
			}
		}

		return oldDataBase;
	}
	
	/**
	 * Deletes the older database file through the Context; nothing here checks that it existed.
	 */
	public void removeOldDatabase(Context context) {
		String database = FileValues.PROJECT_PATH+"/sydefen_database20130814.db";
		context.deleteDatabase(database);
	}
	
	/**
	 * Closes the database when the object is collected; because close() checks isOpen, an earlier
	 * explicit close does no harm.
	 */
	protected void finalize() throws Throwable
	{
		close();
		super.finalize();
	}
	
	/**
	 * Writes serverIndex but not default_record. With PlatformFlag off the five platform keys are
	 * left out, so an update keeps their stored values and an insert leaves them NULL.
	 */
	private ContentValues MakeContentValues( String recordname, String username, 
			String passwrold, String ipadress, int port, 
			int total_count, int alarm_open, int alarm_count, 
			String deviceId, int verification, int version, 
			String gooUID, String serverIndex,
			String devid, String s_id, String s_pwd, int dev_type, String channelinfo)
	{
		
		ContentValues values = new ContentValues();
		values.put(RECORD_NAME, recordname);
		values.put(USERNAME,username);
		values.put(PASSWORD,passwrold);
		values.put(IPADDRESS,ipadress);
		values.put(PORT,port);
		
		values.put(TOTAL_COUNT,total_count);
		values.put(ALARM_OPEN,alarm_open);
		values.put(ALARM_COUNT,alarm_count);
		
		values.put(DEVICEID, deviceId);
		values.put(VERIFICATION, verification);
		values.put(VERSION, version);
		values.put(GOOUID, gooUID);
		values.put(SERVERINDEX, serverIndex);
		
		if(GlobalUtil.PlatformFlag){
			values.put(NEW_PLATFORM_DEVID, devid);
			values.put(NEW_PLATFORM_S_ID, s_id);
			values.put(NEW_PLATFORM_S_PWD, s_pwd);
			values.put(NEW_PLATFORM_DEV_TYPE, dev_type);
			values.put(CHANNELINFO, channelinfo);
		}
		return values;
	}
	
	/**
	 * Differs from the overload above by writing default_record and leaving out serverIndex. The
	 * two are told apart by parameter types: here an int follows port, where the other has the int
	 * total_count and later a String serverIndex.
	 */
	private ContentValues MakeContentValues( String recordname, String username, 
			String passwrold, String ipadress, int port, int default_record,
			int total_count, int alarm_open, int alarm_count, 
			String deviceId, int verification, int version, 
			String uid, String devid, String s_id, String s_pwd, int dev_type, String channelinfo)
	{
		
		ContentValues values = new ContentValues();
		values.put(RECORD_NAME, recordname);
		values.put(USERNAME,username);
		values.put(PASSWORD,passwrold);
		values.put(IPADDRESS,ipadress);
		values.put(PORT,port);
		values.put(DEFAULT_RECORD, default_record);
		values.put(TOTAL_COUNT,total_count);
		values.put(ALARM_OPEN,alarm_open);
		values.put(ALARM_COUNT,alarm_count);
		
		values.put(DEVICEID, deviceId);
		values.put(VERIFICATION, verification);
		values.put(VERSION, version);
		values.put(GOOUID, uid);
		
		if(GlobalUtil.PlatformFlag){
			values.put(NEW_PLATFORM_DEVID, devid);
			values.put(NEW_PLATFORM_S_ID, s_id);
			values.put(NEW_PLATFORM_S_PWD, s_pwd);
			values.put(NEW_PLATFORM_DEV_TYPE, dev_type);
			values.put(CHANNELINFO, channelinfo);
		}
		return values;
	}
	
	public void insert( String recordname, String username, 
			String passwrold, String ipadress, int port, 
			int total_count, int alarm_open, int alarm_count, 
			String deviceId, int veri, int version, 
			String gooUID, String serverIndex,
			String devid, String s_id, String s_pwd, int type, String channelinfo)
	{
		ContentValues values = MakeContentValues( recordname,  username, 
				 passwrold,  ipadress,  port, 
				total_count,  alarm_open,  alarm_count, 
				deviceId,  veri,  version, 
				gooUID,  serverIndex,
				devid,  s_id,  s_pwd,  type, channelinfo);
		// Returns the new row id, or -1 on failure; for example, inserting an existing deviceName
		// breaks the primary key, gives -1 and changes nothing. The result is only logged.
		long error = db.insert(tableName, null, values);
		GLog.I(TAG, "insert 1  error" + error);
	}
	
	public void insert( String recordname, String username, 
			String passwrold, String ipadress, int port, 
			int default_record, int total_count, int alarm_open, int alarm_count, 
			String deviceId, int verification, int version, 
			String uid, String devid, String s_id, String s_pwd, int dev_type, String channelinfo)
	{
		
		ContentValues values = MakeContentValues( recordname,  username, 
				 passwrold,  ipadress,  port, 
				default_record,  total_count,  alarm_open,  alarm_count, 
				deviceId,  verification,  version, 
				uid,  devid,  s_id,  s_pwd,  dev_type, channelinfo);
		long error = db.insert(tableName, null,values);
		Log.i(TAG,"insert 2  error"+error);
	}
	
	
	public void update(	String whereClause, String recordname, String username, 
			String passwrold, String ipadress, int port, 
			int total_count, int alarm_open, int alarm_count, 
			String deviceId, int veri, int version, 
			String gooUID, String serverIndex,
			String devid, String s_id, String s_pwd, int type, String channelinfo)
	{
		ContentValues values = MakeContentValues( recordname,  username, 
				 passwrold,  ipadress,  port, 
				total_count,  alarm_open,  alarm_count, 
				deviceId,  veri,  version, 
				gooUID,  serverIndex,
				devid,  s_id,  s_pwd,  type, channelinfo);
		// The where clause is raw SQL with no bound arguments, and a null clause updates every
		// row. Because deviceName is among the values, this also rewrites the key. The returned
		// count of changed rows is only logged.
		long error = db.update(tableName, values, whereClause, null);
		Log.i(TAG,"update 1  error" + error);
	}
	
	public void update(String whereClause, String recordname, String username, 
			String passwrold, String ipadress, int port,int default_record,
			int total_count, int alarm_open, int alarm_count, 
			String deviceId, int veri, int version, 
			String uid, String devid, String s_id, String s_pwd, int dev_type, String channelinfo) {

		ContentValues values = MakeContentValues( recordname,  username, 
				 passwrold,  ipadress,  port,default_record, 
				 total_count,  alarm_open,  alarm_count, 
				deviceId,  veri,  version, 
				uid, devid, s_id, s_pwd, dev_type, channelinfo);
		long error = db.update(tableName, values, whereClause, null);
		Log.i(TAG, "update 2  error" + error);
	}
	
	/**
	 * Changes only name, user, password, IP, port and channel total; every other column keeps its
	 * stored value.
	 */
	public void update2(String whereClause,String recordname,String username,String passwrold,String ipadress, int port,int total_count)
	{
		ContentValues values = MakeContentValues( recordname, username, passwrold,ipadress, port,total_count);
		db.update(tableName, values, whereClause, null);
	}
	
	private ContentValues MakeContentValues( String recordname, String username, 
			String passwrold, String ipadress, int port,int total_count )
	{
		
		ContentValues values = new ContentValues();
		values.put(RECORD_NAME, recordname);
		values.put(USERNAME,username);
		values.put(PASSWORD,passwrold);
		values.put(IPADDRESS,ipadress);
		values.put(PORT,port);
		
		values.put(TOTAL_COUNT, total_count);
	
		return values;
	}
	
	public void insert2( String recordname, String username, 
			String passwrold, String ipadress, int port,int total_count )
	{
		ContentValues values = MakeContentValues( recordname,  username, 
				 passwrold, ipadress, port, total_count);
		db.insert(tableName, null, values);
		
	}
	
	
	/**
	 * A null where clause removes every row.
	 */
	public void delete( String whereClause )
	{
		db.delete(tableName, whereClause, null);
	}
	
	/**
	 * Fetches every row and compares deviceName with exact, case-sensitive String.equals;
	 * selection is a plain value, not SQL.
	 */
	public boolean query( String selection )
	{
		Cursor cursor = db.query(tableName, null, null, null, null, null, null, null);
		if (cursor.moveToFirst())
		{
			do
			{
				String deviceName = cursor.getString(0);
				if (deviceName.equals(selection))
				{
					cursor.close();
					return true;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return false;
	}
	
	public boolean queryByUID( String selection )
	{
		Cursor cursor = db.query(tableName, null, null, null, null, null, null, null);
		if (cursor.moveToFirst())
		{
			do
			{
				// Index 12 is uid in the create-statement order; the null check skips rows where
				// no uid was stored.
				String uid = cursor.getString(12);
				if (uid != null && uid.equals(selection))
				{
					cursor.close();
					return true;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return false;
	}
	
	/**
	 * Returns the name of the first row whose uid matches, or null when none does; the cursor is
	 * closed on both paths.
	 */
	public String queryRecordNameByUID( String selection )
	{
		Cursor cursor = db.query(tableName, null, null, null, null, null, null, null);
		if (cursor.moveToFirst())
		{
			do
			{
				String uid = cursor.getString(12);
				if (uid != null && uid.equals(selection))
				{
					String deviceName = cursor.getString(0);
					cursor.close();
					
					return deviceName;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return null;
	}
	
	/**
	 * Returns the row's position in scan order; with no ORDER BY, SQLite does not promise that
	 * order. With rows A, B and C, "C" gives 2, while "A" and an absent "X" both give 0, so the
	 * result cannot tell the first row from no match.
	 */
	public int queryIndex( String selection )
	{
		int index = 0;
		Cursor cursor = db.query(tableName, null, null, null, null, null, null, null);
		if (cursor.moveToFirst())
		{
			do
			{
				String deviceName = cursor.getString(0);
				if (deviceName.equals(selection))
				{
					cursor.close();
					return index;
				}
				index++;
			} while (cursor.moveToNext());
		}
		cursor.close();
		return 0;
	}
	
	/**
	 * Passes selection straight in as the where clause; the caller must close the returned cursor.
	 */
	public Cursor getCurosr( String selection )
	{
		return  db.query(tableName, null, selection, null, null, null, null, null);
	}
	
	/**
	 * Receives the single shared cursor, moved to each row in turn; an implementation must read
	 * the row right away and must not close the cursor or keep a reference to it.
	 */
	public interface IterateCallBack
	{
		void onIterate(Cursor item);
	}

	/**
	 * Returns null for an empty table, or else every deviceName in scan order; number always
	 * equals the size of array, so the copy loop fills result exactly.
	 */
	public String[] getList()
	{
		String result[] = null;
		Cursor cursor = db.query(tableName, null, null, null, null, null, null, null);
		if (cursor.moveToFirst())
		{
			String TmpStr;
			int number = 0;
			ArrayList<String> array = new ArrayList<String>();
			
			do
			{
				number++;
				TmpStr = cursor.getString(0);
				array.add(TmpStr);
			} while (cursor.moveToNext());
			if( number != 0 )
			{
				result = new String[ number ];
				for( int i = 0; i < number; i++ )
					result[i] = array.get(i);
				cursor.close();
				return result;
			}
		}
		cursor.close();
		return result;
	}

	public void close()
	{
		// The null check covers the no-argument constructor, and the isOpen check lets close run
		// twice, once explicitly and once from finalize.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	
	/**
	 * A null callback makes this do nothing. Otherwise every row is passed to onIterate in scan
	 * order, and the cursor is closed both after the loop and when the table is empty.
	 */
	public void iterate(IterateCallBack cb) {
		if (cb != null) {
			Cursor cursor = db.query(tableName, null, null, null, null, null,
					null, null);
			if (cursor.moveToFirst()) {
				do {
					cb.onIterate(cursor);
				} while (cursor.moveToNext());
				cursor.close();
			} else {
				cursor.close();
			}
		}
	}

}
