/*
 * Sends network-change, error and kicked-out events to registered callbacks, and logs in again
 * with the account saved in shared preferences. loginBackground posts encrypted credentials to the
 * sign endpoint. The reply callback rebuilds the device store from two ';'-separated lists of
 * '|'-separated fields, then sets GlobalUtil.hasLogin. A non-success reply or a parsing exception
 * is reported through error() to every listener, and a reply of "4" first starts a second login
 * with pType 4. The listener list is static and shared by all callers, and it is created on the
 * first addListener.
 */
package com.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydefen.comm.MyHttp;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EditorKey;
import common.util.Utils;

import java.util.LinkedList;

public class GlobalUtilListener {
	public static interface GlobalUtilCallBack
	{
		//网络改变
		void netChange();
		//错误
		void error();
		//被踢走
		void kickedOut();
	}	

	/**
	 * Stays null until the first addListener, so the broadcast methods check for null and do
	 * nothing before then.
	 */
	private static LinkedList<GlobalUtilCallBack>  listenerList;
	public static void addListener(GlobalUtilCallBack listener){
		if(listenerList == null)
			listenerList = new LinkedList<GlobalUtilCallBack>();
		
		// indexOf compares with equals, so registering the same callback twice keeps one entry,
		// and that callback is notified once.
		if(listenerList.indexOf(listener)==-1){
			listenerList.add(listener); 
		}
	}	
	public static void removeListener(GlobalUtilCallBack listener){
		if(listenerList != null){
			listenerList.remove(listener);
		}
	}
	
	// 网络改变触发接口函数
	public static void netChange() {
		if(listenerList != null)
		{
			for(int i=0; i < listenerList.size(); i++)
				listenerList.get(i).netChange();
		}
		
	}
	
	// 被踢走触发接口函数
	public static void kickedOut() {
	
		if(listenerList != null)
		{
			for(int i=0; i < listenerList.size(); i++)
				listenerList.get(i).kickedOut();
		}
		
	}
	
	// 发生错误触发接口函数
	public static void error() {
		if(listenerList != null)
		{
			for(int i=0; i < listenerList.size(); i++)
				listenerList.get(i).error();
		}
		
	}
	
	
	/**
	 * 在后台登录
	 * @param context
	 */
	public static void loginBackground( final Context context){
		// Type 3 sends the background-login flag value; see login for the mapping.
		login(context, 3);
	}
	
	/**
	 * @param context
	 * @param pType
	 * 3重新登录，4转移设备
	 */
	private static void login( final Context context, final int pType){
		SharedPreferences settings = context.getSharedPreferences("sharefile",  
                Context.MODE_PRIVATE); 	
		final  String phoneId = settings.getString(EditorKey.PREF_DEVICE_ID, "");
		String	Name =  settings.getString(EditorKey.LOGINACCOUNT, "");	
		
		// With no saved account name, nothing is sent and no listener is called.
		if(!Name.equals(""))
    	{
    		String	PassWoid =  settings.getString(EditorKey.LOGINPASSWORD, "");
    		String	language =  Utils.getLanguageType();
    		
    		// The ptype field is always "3" here, whatever pType is; pType only picks the flag
    		// field.
    		String	loginType = "3";
    		
    		Name = MyHttp.encryption(Name);
    		PassWoid = MyHttp.encryption(PassWoid);
    		language = MyHttp.encryption(language);
    		loginType = MyHttp.encryption(loginType);
    		String push_ID = MyHttp.encryption(GlobalUtil.push_IDPrefix+"/"+phoneId);
    		
    		// Flag mapping: pType 3 sends "1", pType 4 sends "3", and any other pType sends "2".
    		String shareInfo = MyHttp.encryption("2");//普通登录
    		if(pType == 3)
    			shareInfo = MyHttp.encryption("1");//在后台登录
    		else if(pType == 4)
    			shareInfo = MyHttp.encryption("3");//转移登录
    		String sinaShareID = "";
    		// Only the part of SHAREINFO before the first '|' is taken and encrypted.
    		if(GlobalUtil.SHAREINFO != null){
    			sinaShareID = MyHttp.split(GlobalUtil.SHAREINFO, "|")[0];
    			sinaShareID = MyHttp.encryption(sinaShareID);
    		}
    		
    		// Each value is encrypted before it is formatted into the JSON body, so postinfo holds
    		// only encrypted strings.
    		String postinfo = String.format("{\"ue\":\"%s\",\"up\":\"%s\",\"token\":\"%s\",\"ptype\":\"%s\",\"plang\":\"%s\",\"flag\":\"%s\"}",
					Name, PassWoid, push_ID, loginType, language,shareInfo);
   
    		
    		MyHttp.MyHttpCallBack callBack =  new MyHttp.MyHttpCallBack() {

    				public void onGetHttpResult(final String result) {
    					// Reads the re, dlist and clist fields; re equal to "1" is the only
    					// success case.
    					String[] resolve = MyHttp.parseJSONDecryption(result, new String[]{"re","dlist","clist"});
    					try {
    						String dlist = null,clist = null;
    						
    						if (resolve[0].equals("1"))
    						{
    							dlist = resolve[1];
    							clist = resolve[2];
    							String[] temp1;
    							String getDName, getDID, getDUser, getDPassword, getDChanTotal, getPUID, getCMask, temp;				
    	  
    							temp = null;
    							String dlist_a[] = MyHttp.split(dlist, ";");
    							EyeDeviceManager eyeDM = EyeDeviceManager.getInstance();
 
    							// 执行下载过来的设备列表信息
    							if (dlist_a != null)
    							{
    								// The final element of the split array is skipped. Fields per
    								// entry are 0 device id, 1 UID, 2 name, 3 user, 4 password and
    								// 5 channel total. An entry with fewer than six fields throws,
    								// and the outer catch calls error().
    								for (int i_1 = 0; i_1 < dlist_a.length - 1; i_1++){
    									temp1 = MyHttp.split(dlist_a[i_1], "|");
    									getDID = temp1[0];
    									getDName = temp1[2];
    									getDUser = temp1[3];
    									getDPassword = temp1[4];
    									getDChanTotal = temp1[5];
    									getPUID = "";
    									
    									// Entries are keyed by name: an existing device with the
    									// same name is overwritten, otherwise a new one is
    									// created, and each one is saved right away.
    									EyeDeviceInfo eyeDM1 = eyeDM.getDeviceInfo(getDName);
    									if(eyeDM1 == null)
    										eyeDM1 = eyeDM.createDeviceInfo(getDName);
    									eyeDM1.setUID(temp1[1]);
    									eyeDM1.setUser(getDUser);
    									eyeDM1.setPassword(getDPassword);									
    									int chanNum = 1;
    				    				// A non-numeric channel total leaves the default of 1; the
    				    				// (byte) cast keeps only the low eight bits.
    				    				try {			
    				    					chanNum = Integer.parseInt(getDChanTotal);
    				    				} catch (Exception e) {
    				    				}    									
    									eyeDM1.setChanTotal((byte)chanNum);
    									// For id "A1" this stores "|A1||", since the PUID is
    									// empty.
    									temp = "|" + getDID + "|" + "|" + getPUID;
    									eyeDM1.setDeviceInfo(temp);
    									eyeDM.saveStore(getDName);
    								}
    							}
    							
    							String clist_a[] = MyHttp.split(clist, ";");
    							if (clist_a != null)
    							{
    								for (int i_1 = 0; i_1 < clist_a.length - 1; i_1++){
    									temp1 = MyHttp.split(clist_a[i_1], "|");
    									getDID = temp1[0];
    									getDName = temp1[2];
    									getDUser = temp1[3];
    									getDPassword = temp1[4];
    									getDChanTotal = temp1[5];
    									getPUID = "";
    									
    									// 以序号前缀查找同一设备或空闲的名称
    									int ind = 0;
    									EyeDeviceInfo eyeDM1;
    									// Tries "1<C>name", then "2<C>name" and so on, and stops
    									// at the first unused name or the first one whose stored
    									// UID matches. Example: if "1<C>Cam" holds another UID and
    									// "2<C>Cam" is free, the entry is created as "2<C>Cam"; a
    									// matching entry is reused instead of being duplicated.
    									while(true){
    										ind ++;
    										String testName = String.format("%d<C>", ind)+getDName;
    										eyeDM1 = eyeDM.getDeviceInfo(testName);
    										if(eyeDM1 == null){
    											eyeDM1 = eyeDM.createDeviceInfo(testName);
    											getDName = testName;
    											break;
    										}else{
    											if(temp1[1].equals(eyeDM1.getUID())){
    												getDName = testName;
    												break;
    											}
    										}
    									}
    									
    									eyeDM1.setUID(temp1[1]);
    									eyeDM1.setUser(getDUser);
    									eyeDM1.setPassword(getDPassword);
    									
    									int chanNum = 1;
    				    				try {			
    				    					chanNum = Integer.parseInt(getDChanTotal);
    				    				} catch (Exception e) {
    				    				}    				
    									
    									eyeDM1.setChanTotal((byte)chanNum);
    									getDID = temp1[0];
    									temp = "|" + getDID + "|"  + "|";
    									eyeDM1.setDeviceInfo(temp);

    									try {		
    			        					Integer.parseInt(temp1[6]);
    			        				} catch (Exception e) {
    			        				}
    			        				try {		
    			        					Integer.parseInt(temp1[7]);
    			        				} catch (Exception e) {
    			        				}
    			        				
    									// Reading field 8 needs at least nine fields in each clist
    									// entry. With fewer, the outer catch calls error() and the
    									// later entries are not stored.
    									getCMask = temp1[8];
    									eyeDM.saveStore(getDName);
    								}
    							}
    							
    							// Set only after both lists are stored; an exception before this
    							// point leaves hasLogin unchanged.
    							GlobalUtil.hasLogin = true;
    						}
    						else
    						{
    							// Reply "4" starts a new login with pType 4 (flag "3") and still
    							// reports error() for the current attempt.
    							if(resolve[0].equals("4")){
    								login(context, 4);
    							}
    							error();
    						}

    					} catch (Exception e) {
    						error();
    					}
    					
    					
    				}

    				

				};
    			
    			// Hands callBack to MyHttp along with the encrypted body, so the reply is
    			// processed in onGetHttpResult above.
    			MyHttp myHttp = new MyHttp(callBack,GlobalUtil.userURL, "/sign.php",postinfo);
    			myHttp.startPost();
    	
    	}
	}
		
}
