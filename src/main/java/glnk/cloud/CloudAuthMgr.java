/*
 * Runs a cloud authorization loop through one Handler. Setting account info posts a request
 * message. The handler then starts a background thread that calls the Presenter request matching
 * the client type, and that thread posts the raw response back. The response is decrypted and
 * parsed on the handler's thread, appending qualifying gids to sGidList and recording the result
 * code. An empty response is retried after 2 seconds. A rejected or malformed one is retried after
 * 20 seconds, while a successful one ends the loop. bIsStart gates both new requests and message
 * handling, and stop also removes pending requests.
 */
package glnk.cloud;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import glnk.client.GlnkClient;
import glnk.utils.Presenter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Requests the cloud service authorization for an account and collects the
 * device gids that have cloud storage enabled.
 * @see #getAccountGidList()
 */
public class CloudAuthMgr 
{
	public static String TAG = "CloudAuthMgr";
	 /**
	  * VISTO clients get this company id; every other accepted type gets sLangtaoCouldComId.
	  */
	 public static String sVistoCouldComId = "YOUR_VISTO_COMPANY_ID";
	 public static String  sLangtaoCouldComId = "YOUR_DEFAULT_COMPANY_ID";
	 
	    /**
	     * Client type codes select which Presenter request ReqSdkStAuth makes. setAccountInfo with
	     * a type, and setAInfoAgain, reject values outside 0 to 5 with a log line.
	     */
	    public static int CLOUD_CLIENT_GENERAL = 0;
	    public static int CLOUD_CLIENT_VISTO = 1;
	    public static int CLOUD_CLIENT_EDNET = 2;
	    public static int CLOUD_CLIENT_HC = 3;
	    public static int CLOUD_CLIENT_VIP1_CN = 4;
	    public static int CLOUD_CLIENT_VIP1_USA = 5;

	
    private String sAccount = null;
    private String sPasswd = null;
    private String sComId = null;
    private String sEncData = null;
    /**
     * Starts true, so requests can be made without calling start first.
     */
    private boolean bIsStart = true;
    private int m_nCloudClientType = CLOUD_CLIENT_GENERAL;
    /**
     * Cleared whenever a new request is posted and on a JSON parse error. getAccountGidList
     * returns this field itself.
     */
    private ArrayList<String> sGidList = new ArrayList<String>();
    /**
     * Holds -1000 until a response parses, then the integer value of its "re" field.
     */
    private int nAuthResult = -1000;

	private static final int ST_DEV_AUTH_REQ = 100;
	private static final int ST_DEV_AUTH_RESULT = 101;
	private static final int ST_AUTH_DEV_LIST = 102;
	private static final int ST_AUTH_ORG_DATA = 103;

	public CloudAuthMgr()
	{
		
	}
	public void setAccountInfo(String sComId,String sAccount, String passwd,String sEncData,int nUserType)
	{
		// Proceeds when no credentials are stored yet or when the account or password differs.
		// Example: calling twice with the same account and password logs and returns the second
		// time. TextUtils.equals treats two nulls as equal.
		if((this.sAccount == null && this.sPasswd == null) || (!TextUtils.equals(this.sAccount, sAccount) || !TextUtils.equals(this.sPasswd, passwd))) 
		{
	
			// While stopped, the new credentials are ignored and the stored fields stay unchanged.
			if(bIsStart)
			{
			    if(nUserType !=CLOUD_CLIENT_GENERAL && nUserType !=CLOUD_CLIENT_VISTO && nUserType !=CLOUD_CLIENT_EDNET && nUserType !=CLOUD_CLIENT_HC
		    	   && nUserType !=CLOUD_CLIENT_VIP1_CN && nUserType !=CLOUD_CLIENT_VIP1_USA)
				{
					Log.e(TAG, "err type = "+nUserType);
					return;
				}
		       m_nCloudClientType = nUserType;
			   this.sAccount = sAccount;
	           this.sPasswd = passwd;
	           if(nUserType == CLOUD_CLIENT_GENERAL) 
				{
	        	   this.sComId = sLangtaoCouldComId;
	           }
				else if(nUserType == CLOUD_CLIENT_VISTO)
				{
					this.sComId = sVistoCouldComId;
				}
				else
				{
					this.sComId = sLangtaoCouldComId;
				}

				this.sEncData = sEncData;
				 Message msg = new Message();
				 msg.what = ST_DEV_AUTH_REQ;
				 // The request runs later on the handler's thread. The list is cleared so gids
				 // from an earlier account do not remain.
				 stSdkAuthHandler.sendMessage(msg);
				 this.sGidList.clear();
				
			}	
		}
		else
		{
			Log.e(TAG, "accout info is set ,do not set again");
		}
	}
	/**
	 * Unlike the five-argument form, this one performs no type check and leaves m_nCloudClientType
	 * at its previous value, CLOUD_CLIENT_GENERAL by default.
	 */
	public void setAccountInfo(String sComId,String sAccount, String passwd,String sEncData)
	{
		if((this.sAccount == null && this.sPasswd == null) || (!TextUtils.equals(this.sAccount, sAccount) || !TextUtils.equals(this.sPasswd, passwd))) 
		{
	
			if(bIsStart)
			{
			
			   this.sAccount = sAccount;
	           this.sPasswd = passwd;
				this.sComId = sLangtaoCouldComId;

				this.sEncData = sEncData;
				 Message msg = new Message();
				 msg.what = ST_DEV_AUTH_REQ;
				 stSdkAuthHandler.sendMessage(msg);
				 this.sGidList.clear();
				
			}	
		}
		else
		{
			Log.e(TAG, "accout info is set ,do not set again");
		}
	}
	/**
	 * Skips the duplicate-credentials check, so it always posts a fresh request while started.
	 */
	public void setAInfoAgain(String sComId,String sAccount, String passwd,String sEncData,int nUserType)
	{
		if(bIsStart)
		{
			if(nUserType !=CLOUD_CLIENT_GENERAL && nUserType !=CLOUD_CLIENT_VISTO && nUserType !=CLOUD_CLIENT_EDNET && nUserType !=CLOUD_CLIENT_HC
	    		 && nUserType !=CLOUD_CLIENT_VIP1_CN && nUserType !=CLOUD_CLIENT_VIP1_USA)
			{
				Log.e(TAG, "err type = "+nUserType);
				return;
			}
		   m_nCloudClientType = nUserType;
		   this.sAccount = sAccount;
           this.sPasswd = passwd;
           if(nUserType == CLOUD_CLIENT_GENERAL) 
			{
        	   this.sComId = sLangtaoCouldComId;
           }
			else if(nUserType == CLOUD_CLIENT_VISTO)
			{
				this.sComId = sVistoCouldComId;
			}
			else
			{
				this.sComId = sLangtaoCouldComId;
			}
           
			this.sEncData = sEncData;
			 Message msg = new Message();
			 msg.what = ST_DEV_AUTH_REQ;
			 stSdkAuthHandler.sendMessage(msg);
			 this.sGidList.clear();
			
		}	
	}
	/**
	 * Only sets the flag. No request is posted until account info is set again.
	 */
	public void start()
	{
		
		this.bIsStart = true;
	}
	
	/**
	 * Removes queued and delayed requests. A request thread already running still posts its
	 * response, but handleMessage drops it because bIsStart is now false.
	 */
	public void stop()
	{
		this.bIsStart = false;
		stSdkAuthHandler.removeMessages(ST_DEV_AUTH_REQ);
	}
	public ArrayList<String> getAccountGidList()
	{
		return sGidList;
	}
	public int getAuthResult()
	{
		return nAuthResult;
	}
	/**
	 * Handler() binds to the looper of the thread that constructs this object. All parsing, and
	 * every update to sGidList and nAuthResult, therefore happens on that thread.
	 */
	private Handler stSdkAuthHandler = new Handler() 
	{
	        public void handleMessage(Message msg) 
	        {
	        	if(bIsStart)
	        	{
	            switch(msg.what) 
	            {
	            case ST_DEV_AUTH_REQ:
	            	ReqSdkStAuth();
	            	break;
	            	
	            case ST_DEV_AUTH_RESULT:
	            // an empty response retries soon, a rejected one waits longer
	            if(msg.obj.toString().equals("")) 
	            {
	            	  if(bIsStart)
	            	 {
	                   sendEmptyMessageDelayed(ST_DEV_AUTH_REQ, 2000);
	            	 }
	            }
	            else
	            {
	                    sendEmptyMessageDelayed(ST_DEV_AUTH_REQ, 20000);
	            }
	            	break;
	            // One such message is posted per device with gid, status and vas in its bundle,
	            // but nothing here acts on it.
	            case ST_AUTH_DEV_LIST:
	            	break;
	            	
	            case ST_AUTH_ORG_DATA:
	            	String sData = msg.obj.toString(); 	            	
	            	parseJsonData(sData);
	            	break;
	            	
	            	default:
	            		break;
	             
	            }       	
	        }
	      }
	 };
	 /**
	  * An empty response schedules a retry. Malformed JSON schedules the longer retry. A null
	  * decryption result schedules nothing, so requests stop.
	  */
	 private void parseJsonData(String sSdkRespStr)
	 {
		 
		 // An empty response is posted as a result with an empty obj, which handleMessage turns
		 // into the 2-second retry.
		 if(sSdkRespStr.equals(""))
		  {
			   Message msg = new Message();
			   msg.obj = "";
			   msg.what = ST_DEV_AUTH_RESULT;
			   stSdkAuthHandler.sendMessage(msg);
			  
		  }
		  else
		  {
			   // Decryption uses mode 1. A null result ends processing without posting any
			   // message.
			   String sDecSdkRespStr = GlnkClient.getInstance().decStAuthInfoStr(sSdkRespStr, 1);
		       if(sDecSdkRespStr != null)
		       {   
			   
		          String json = sDecSdkRespStr;
		          try
		          {
		          JSONTokener jsonParser = new JSONTokener(json);
	    	       if(jsonParser != null)
	    	       {
	    	    	   JSONObject person = (JSONObject) jsonParser.nextValue();
	    	    	   
	    	    	   String sRet  = person.getString("re");
	    	    	   // "re" equal to "1" means success. Each "list" entry then carries gid,
	    	    	   // status and vas strings.
	    	    	   if(sRet.equals("1"))
	    	    	   {
	    	    	   
	    	              JSONArray jDevList = person.getJSONArray("list");
	    	              for(int index = 0;index != jDevList.length();index++)
	    	              {
	    	        	      Object chkObj = jDevList.get(index);
	    	        	      JSONTokener jsubSonParser = new JSONTokener(chkObj.toString());
	    	        	      JSONObject subPerson = (JSONObject) jsubSonParser.nextValue();
	    	        	      String sGid  = subPerson.getString("gid");
	    	        	      String sStatus = subPerson.getString("status");
	    	        	      String sVas = subPerson.getString("vas");
	    	        	      // Only devices whose vas parses above 1 are collected. Example: vas
	    	        	      // "2" is added, while "1" or "0" is not.
	    	        	      if(Integer.parseInt(sVas)>1)
	    	        	      {
	    	        	    	  
	    	        	    	  sGidList.add(sGid);
	    	        	      }
	    	        	   
	    	        	      Message msg = new Message();
	    	        	      Bundle bundle = new Bundle();
	    	        	      bundle.putString("gid",sGid );
	    	        	      bundle.putString("status",sStatus );
	    	        	      bundle.putString("vas",sVas );
	    	        	      msg.what = ST_AUTH_DEV_LIST;
	    	        	     
	    	        	      msg.setData(bundle);
	    	        	      stSdkAuthHandler.sendMessage(msg);
	    	        	   
	    	              }  
	    	    	   }
	    	    	   else
	    	    	   {
	    	    		  
	    				   Message msg = new Message();
	    				   msg.obj = sRet;
	    				   msg.what = ST_DEV_AUTH_RESULT;
	    				   stSdkAuthHandler.sendMessage(msg);
	    			  
	    			}
	    	    	   // Set for success and rejection alike. Example: re "0" records 0, and the
	    	    	   // result message posted above schedules the 20-second retry.
	    	    	   nAuthResult = Integer.parseInt(sRet);
	    	       }
		          }
		          catch(JSONException e)
		          {
		        	  // A parse error empties the list and posts the exception text, which is
		        	  // never empty, so the 20-second retry applies.
		        	  Log.e(TAG, "parse auth data err = " + e.toString());
		        	  sGidList.clear();
		        	  Message msg = new Message();
		        	  msg.obj = e.toString();
		        	  msg.what = ST_DEV_AUTH_RESULT;
		        	  stSdkAuthHandler.sendMessage(msg);
		          }
		      }
		   }
		
	}
		    
		    
		   
		    /**
		     * Runs the blocking Presenter request on a new thread so the handler's thread is not
		     * held up. The type and sEncData are read when the thread runs, and the response
		     * returns as ST_AUTH_ORG_DATA. An unknown type returns without posting, so no retry is
		     * scheduled.
		     */
		    public void ReqSdkStAuth()
		    {
		    	
		    	new Thread(new Runnable() 
				{
		         @Override
		         public void run() 
		          {
		        	 String sSdkRespStr = "";
		        	 if(m_nCloudClientType == CLOUD_CLIENT_GENERAL)
						{
						    sSdkRespStr = Presenter.requestSdkStAuthGen(sEncData);
						}
						else if(m_nCloudClientType == CLOUD_CLIENT_VISTO)
						{
						    sSdkRespStr = Presenter.requestSdkStAuthVisto(sEncData);
						}
						else if(m_nCloudClientType == CLOUD_CLIENT_EDNET)
						{
							 sSdkRespStr = Presenter.requestSdkStAuthEdnet(sEncData);
						}
						else if(m_nCloudClientType == CLOUD_CLIENT_HC)
						{
							  sSdkRespStr = Presenter.requestSdkStAuthHC(sEncData);
						}
						else if(m_nCloudClientType == CLOUD_CLIENT_VIP1_CN)
						{
							sSdkRespStr = Presenter.requestSdkStAuthVip1OfCn(sEncData);
							
						}
						else if(m_nCloudClientType == CLOUD_CLIENT_VIP1_USA)
						{
							 sSdkRespStr = Presenter.requestSdkStAuthVip1OfUsa(sEncData);
						}
						else
						{
							Log.e(TAG, "ReqSdkStAuth err type = "+m_nCloudClientType);
							return;
						}

		         
		      		 Message msg = new Message();
		      		 msg.what = ST_AUTH_ORG_DATA;
		      		 msg.obj = sSdkRespStr;  
		      		stSdkAuthHandler.sendMessage(msg);
		         
		              }
		           }).start();
		    }

}
