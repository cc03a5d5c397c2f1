/*
 * Reads and writes the scenes and scenesextdev tables of SceneDB.db through a SceneDBhelper. Each
 * method opens the helper's database itself and runs one SQL statement. Queries copy the cursor
 * rows into SceneItem or SceneExtDev objects and close the cursor, except CursorDate, which hands
 * its open cursor to the caller. Text values are bound as ? parameters, while numeric ids and
 * flags are written into the SQL text. Only the Context constructor creates the helper, and every
 * database method depends on it.
 */
package com.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bean.SceneExtDev;
import com.entity.SceneItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 封装增删改查的方法
 */
public class SceneDal {

	private String TAG = getClass().getSimpleName();
	private SceneDBhelper dbhelper;
	private LinkedList<SceneItem> mScene=null;
	private LinkedList<SceneExtDev> sceneExtDev=null;
	
	/**
	 * Leaves dbhelper null, so the database methods cannot be used on an instance built this way.
	 */
	public SceneDal(){
		mScene=new LinkedList<SceneItem>();
		sceneExtDev=new LinkedList<SceneExtDev>();
		
	};

	public SceneDal(Context context) {
		dbhelper = new SceneDBhelper(context);

	}
    /**
     * 增加场景
     * @param name
     * @param isChecked
     */
	public void addScene(String name,int isChecked) {
		// The name is bound as a parameter and isChecked is written into the statement text;
		// SQLite assigns sceneId.
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		//组成插入语句
		String sql="insert into scenes(sceneName,isChecked) values(?,"+isChecked+")";
		Log.i(TAG, "addScene ==>  sql="+sql);
		db.execSQL(sql, new Object[] { name });
	}
	
	/**
	 * 增加设备对应的外设场景
	 */
	public void addSceneExtDev(int scenes_id,
			String extDevName,
			int extDevIndex,
			int extDevType,
			int extDevSwitch,
			int isAddChecked,
			String devUID,
			String devUser,
			String devPwd) {
		
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		//组成插入语句
		String sqlExtDev="insert into scenesextdev(scenes_id,extDevName,extDevIndex,extDevType,extDevSwitch,isAddChecked,devUID,devUser,devPwd) values("+scenes_id+",?,"+extDevIndex+","+extDevType+","+extDevSwitch+","+isAddChecked+",?,?,?)";
		Log.i(TAG, "addSceneExtDev ==> sqlExtDev="+sqlExtDev);
		db.execSQL(sqlExtDev, new Object[] { extDevName, devUID, devUser, devPwd });
	}
	
	/**
	 * 删除场景
	 * @param id
	 */
	public void del(Integer id) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// Removes only the scenes row; scenesextdev rows whose scenes_id equals this id stay. A
		// null id yields the text sceneId=null, which matches no row.
		String sql="delete from scenes where sceneId="+id;
		db.execSQL(sql);
	}
	
	/**
	 * 删除场景里设备的单个外设的配置信息
	 * @param sceneExtDevId
	 */
	public void delSceneExtDev(Integer sceneExtDevId) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		String sql="delete from scenesextdev where sceneExtDevId="+sceneExtDevId;
		db.execSQL(sql);
	}
	
	/**
	 * 删除场景里设备的单个外设的配置信息
	 * @param devUID
	 * @param index
	 */
	public void delSceneExtDevByUid(String devUID,int index) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// Matches device uid and peripheral index in every scene, so each scene's entry for that
		// peripheral is deleted.
		String sql="delete from scenesextdev where devUID=? and extDevIndex="+index;
		db.execSQL(sql, new Object[] { devUID });
		Log.i(TAG, "delSceneExtDevByUid ==> sql = "+sql);
	}
	
	/**
	 * 删除场景里某设备的全部外设配置信息
	 * @param devUID
	 */
	public void delSceneDevByUid(String devUID) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// Removes all peripheral rows of this device across all scenes.
		String sql="delete from scenesextdev where devUID=?";
		db.execSQL(sql, new Object[] { devUID });
		Log.i(TAG, "delSceneExtDevByUid ==> sql = "+sql);
	}

	/**
	 * 修改场景的名字
	 * @param id
	 * @param name
	 */
	public void update(Integer id, String name) {
		System.out.print("执行");
		Log.i(TAG, "update ==> ");
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// The id is concatenated and the new name bound; an id with no matching row changes
		// nothing and raises no error.
		String sql="update scenes set sceneName=?"+" where sceneId="+id;
		db.execSQL(sql, new Object[] { name });
		Log.i(TAG, "update ==> OK");
	}

	/**
	 * 修改前一次点击后的状态
	 * @param id
	 * @param isChecked
	 */
	public void updateIsChecked(Integer id, Integer isChecked) {
		System.out.print("执行");
		Log.i(TAG, "updateIsChecked ==> ");
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		String sql="update scenes set isChecked="+isChecked+" where sceneId="+id;
		db.execSQL(sql);
		Log.i(TAG, "updateIsChecked ==> OK");
	}

	/**
	 * 修改场景里的开关状态
	 * @param sceneExtDevId
	 * @param extDevSwitch
	 */
	public void updateSceneExtDev(int sceneExtDevId, int extDevSwitch) {
		Log.i(TAG, "updateSceneExtDev ==> ");
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// Only the switch column changes; the row is found by its own sceneExtDevId, whatever
		// scene it belongs to.
		String sql="update scenesextdev set extDevSwitch="+extDevSwitch+" where sceneExtDevId="+sceneExtDevId;
		db.execSQL(sql);
		Log.i(TAG, "updateSceneExtDev="+sql);
		Log.i(TAG, "updateSceneExtDev ==> OK");
		
	}

	/**
	 * 获得全部场景的游标，参数未使用
	 * @param number
	 * @param pages
	 * @return
	 */
	public Cursor CursorDate(int number, int pages) {
		// number and pages are ignored and every scenes row is returned; the caller owns this
		// cursor and must close it.
		Cursor cr = dbhelper.getReadableDatabase().rawQuery(
				"select * from scenes", null);
		return cr;
	}

	/**
	 * 获得场景名称集合
	 * @param number
	 * @param pages
	 * @return
	 */
	public List<SceneItem> getScene(int number, int pages) {
		List<SceneItem> scenes=new ArrayList<SceneItem>();
		
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		// SQLite reads limit a,b as skip a rows, then return at most b, so number is the offset
		// and pages the page size; getScene(0, 10) returns the first ten rows.
		String sql="select * from scenes limit ?,?";
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(number),String.valueOf(pages) });
		int autoSceneId = 0;
		String autoSceneName = null;
		int autoIsChecked = 0;
		while(c.moveToNext()){
			int sceneId=c.getInt(c.getColumnIndex("sceneId"));
			String sceneName=c.getString(c.getColumnIndex("sceneName"));
			int isChecked=c.getInt(c.getColumnIndex("isChecked"));
			
			Log.i(TAG, "getScene ==> sceneId = "+sceneId+ " sceneName="+ sceneName);
			
			// Row 4 is held back and appended after the loop, only when id 4 is in this page.
			if(sceneId==4){   // 自动化场景的id,特殊对待
				autoSceneId = sceneId;
				autoSceneName = sceneName;
				autoIsChecked = isChecked;
			}else{
				scenes.add(new SceneItem(sceneId, sceneName,isChecked));
			}
		}
		//自动化场景放在列表最后
		if(autoSceneId==4){
			scenes.add(new SceneItem(autoSceneId, autoSceneName,autoIsChecked));
		}

		
		c.close();
		return scenes;
	}

	/**
	 * 获得场景里的信息点集合
	 * @param number
	 * @param pages
	 * @param scenes_id 场景Id
	 * @return
	 */
	public List<SceneExtDev> getSceneExtDev(int number,int pages, int scenes_id){
		List<SceneExtDev> scenesExtDev=new ArrayList<SceneExtDev>();
		
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		// scenes_id is concatenated while the paging values are bound, with the same offset and
		// count meaning as in getScene.
		String sql="select * from scenesextdev where scenes_id="+scenes_id+" limit ?,?";
		Log.i(TAG, "getSceneExtDev ==> sql="+sql);
		Cursor c = db.rawQuery(sql, new String[] {String.valueOf(number),
				String.valueOf(pages)});
		while(c.moveToNext()){
			int sceneExtDevId;
			int extDevIndex;   //外设index
			int sceneExtDevType;   //外设类型
			int sceneExtDevSwitch;  //外设开关
			int isAddChecked;
			String devUID; 
			String devUser;
			String devPwd; 
			
			String sceneExtDevName;
			sceneExtDevId=c.getInt(c.getColumnIndex("sceneExtDevId"));
			sceneExtDevName=c.getString(c.getColumnIndex("extDevName"));
			extDevIndex=c.getInt(c.getColumnIndex("extDevIndex"));
			sceneExtDevType=c.getInt(c.getColumnIndex("extDevType"));
			sceneExtDevSwitch=c.getInt(c.getColumnIndex("extDevSwitch"));
			isAddChecked=c.getInt(c.getColumnIndex("isAddChecked"));
			devUID=c.getString(c.getColumnIndex("devUID"));
			devUser=c.getString(c.getColumnIndex("devUser"));
			devPwd=c.getString(c.getColumnIndex("devPwd"));
			
			// The objects take scenes_id from the argument, which equals each row's value because
			// of the WHERE clause.
			scenesExtDev.add(new SceneExtDev(sceneExtDevId,scenes_id,sceneExtDevName,extDevIndex,sceneExtDevType,sceneExtDevSwitch,isAddChecked,devUID,devUser,devPwd));
		}
		c.close();
		return scenesExtDev;
	}
	
	//获得场景里某设备的信息点集合
	public List<SceneExtDev> getSceneExtDevAnd(int number,int pages, int scenes_id,String devUID){
		List<SceneExtDev> scenesExtDev=new ArrayList<SceneExtDev>();
		
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		String sql="select * from scenesextdev where scenes_id="+scenes_id+" and devUID=?"+" limit ?,?";
		Log.i(TAG, "getSceneExtDevAnd ==> sql="+sql);
		// String.valueOf turns a null devUID into the text null, so a null argument matches only
		// rows storing that literal text.
		Cursor c = db.rawQuery(sql, new String[] {String.valueOf(devUID),
				String.valueOf(number),
				String.valueOf(pages)});
		while(c.moveToNext()){
			int sceneExtDevId;
			int extDevIndex;   //外设index
			int sceneExtDevType;   //外设类型
			int sceneExtDevSwitch;  //外设开关
			int isAddChecked;
			String devUser;
			String devPwd; 
			
			String sceneExtDevName;
			sceneExtDevId=c.getInt(c.getColumnIndex("sceneExtDevId"));
			sceneExtDevName=c.getString(c.getColumnIndex("extDevName"));
			extDevIndex=c.getInt(c.getColumnIndex("extDevIndex"));
			sceneExtDevType=c.getInt(c.getColumnIndex("extDevType"));
			sceneExtDevSwitch=c.getInt(c.getColumnIndex("extDevSwitch"));
			isAddChecked=c.getInt(c.getColumnIndex("isAddChecked"));
			devUser=c.getString(c.getColumnIndex("devUser"));
			devPwd=c.getString(c.getColumnIndex("devPwd"));
			
			// devUID is not read from the cursor; the argument is reused, which equals the row's
			// value since it was part of the filter.
			scenesExtDev.add(new SceneExtDev(sceneExtDevId,scenes_id,sceneExtDevName,extDevIndex,sceneExtDevType,sceneExtDevSwitch,isAddChecked,devUID,devUser,devPwd));
		}
		c.close();
		return scenesExtDev;
	}
	
	
	public long getCount() {
		return 0;
	}


}
