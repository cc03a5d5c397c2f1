package com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;
import com.briviren.ismsx.R;
import com.ui.pack.MyDialog2;
import com.util.MyProgressDialog;
import com.video.h264lt.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class SydeFenAdd0 extends Activity implements View.OnTouchListener {

	int comefrom = 0;
	private ProgressDialog zoomProgressDialog1 = null;
	EyeDeviceManager mDeviceMgr;
	private int getChannelTime = 0;
	Handler handler;
	final Handler addDeviceHandel;
	private int selectCount;
	private boolean getChannel = false;
	GlnkChannel mChannel;
	
	final class MyDataSource extends DataSourceListener2{
		
		@Override
		public void onAuthorized(int permission){
			super.onAuthorized(permission);
			if(permission == 1)
			{
				if(mChannel!=null)
				{	
					selectCount = (Integer)mChannel.getDeviceInfo().get("channelNum");
					if(selectCount > 0)
					{	
						handler.sendEmptyMessage(3); // 成功拿到通道数	
					}
					else
					{
						handler.sendEmptyMessage(4); // 获取通道数是0
					}
				}
			}

			mChannel.stop();
			mChannel.release();
			mChannel = null;
		}
		@Override
		public void onPermision(int arg0) {
		
		}		
	}
	

	
	
	EditText uid;
	
	boolean newSend;
	
	
	
	public void add123(String record)
	{
	
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		if(!deviceMgr.isLoaded())
			deviceMgr.loadStoreAll();
		
		EyeDeviceInfo oldInfo = deviceMgr.getDeviceInfo(record);
		if(oldInfo != null) 
		{
			 // 记录名称重复
			System.out.println("859++++++++++");
			Toast.makeText(SydeFenAdd0.this, R.string.jilucfu , Toast.LENGTH_SHORT).show();
		}
		else
		{
	    	Log.e("", "set record list");
			
	    	int myport = 100;
			String server_port = port.getText().toString();
			if(server_port.length() == 0) 				
			{
				myport = 100;
			}
			else
			{
				try{
					myport = Integer.parseInt(port.getText().toString());
				}
				catch(Exception e){
					
				}
			}
				
	    	//新建设备并添加到管理器
			EyeDeviceInfo info = deviceMgr.createDeviceInfo(record);			
			
			setValuesToDeviceInfo(info);
			final String record_f = record;
			final String ippost = info.getHost() + ":" + info.getPort();
			final boolean ipmethod;
			if((info.getHost() != null && !info.getHost().trim().equals("")) && 
				(info.getUID()==null || info.getUID().trim().equals("")))
			{
				ipmethod = true;
			}
			else
			{
				ipmethod = false;
			}
		
			if(GlobalUtil.hasLogin)
			{
				Thread addThread = new Thread("Add Record..."){
					
					public void run(){
						
						boolean result = false;						
						if(ipmethod)
						{
							// 使用ip添加记录
							result = newSaveIpRecord(record_f, ippost, null);
						}
						else
						{
							//使用ipnc添加记录
							result = saveRecord(record_f);
						}
						if(result)
						{
							SharedPreferences.Editor editor = settings.edit();					
							editor.putString("deviceName", record_f);
							editor.commit();
							
							int nSize = mDeviceMgr.size();
							SetRecordList(nSize-1);
							runOnUiThread(new Runnable(){
								public void run() {
									// 添加记录
									mDeviceMgr.updataDeviceList();
									finactivity();
								}
							});
						}
						else {
							mDeviceMgr.removeDeviceInfo(record_f);
						}
					}
				};
				addThread.start();
			}	
			else
			{
				info.setPort(myport);
				
				deviceMgr.saveStore(record_f);
				deviceMgr.updataDeviceList();
				
				SharedPreferences.Editor editor = settings.edit();					
				editor.putString("deviceName", record_f);
				editor.commit();
				
				int nSize = deviceMgr.size();			
				SetRecordList(nSize-1);
				
				Toast.makeText(SydeFenAdd0.this, R.string.IDS_SAVE_RECORD , Toast.LENGTH_SHORT).show();
				finactivity();
			}											
		}
	}
	
	
	int getChannelMode;
	/**
	 * 相机就绪后，获取相机的通道信息
	 */
	private void JudChannel(int nMode)
	{
		getChannelMode = nMode;
		getChannel = true;
		 if(nMode != 2) //登录通道
		 {
			   if(zoomProgressDialog1 != null)
			   {
			       zoomProgressDialog1.dismiss();
			   }
			   zoomProgressDialog1 =  ProgressDialog.show(SydeFenAdd0.this, getText(R.string.wait), 
									getText(R.string.get_channel), true);			
		 }	
		
		Thread tGetChannelrun = new Thread("getChannelrun"){
				public void run() {
					newSend = false;
					
					String gid=uid.getText().toString().trim();
					if(gid==null||gid.equals(""))return;
							
					String user = username.getText().toString().trim();
					String pwd = passworld.getText().toString().trim();
				
					mChannel = new GlnkChannel(new MyDataSource());
					mChannel.setMetaData(gid, user, pwd, 0, 0, 0);
					mChannel.start();
				}
				
		};
		tGetChannelrun.start();
		
		final Timer timer=new Timer();
		getChannelTime=0;
		timer.schedule(new TimerTask(){
			public void run() {
				if(getChannel == false)
					timer.cancel();
				
				getChannelTime++;
				
				// 超时30秒
				if(getChannelTime == 30){
					handler.sendEmptyMessage(4);
					timer.cancel();
					return;
				}
				
			}
		},0,1000);
			
	}
	private void ShowDialog(final String record)
	{
		new AlertDialog.Builder(this)
		.setMessage(R.string.IDS_DupRecord)
		.setPositiveButton(R.string.ok, 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					updateDeviceInfo(record);	
					addDeviceHandel.sendMessage(addDeviceHandel.obtainMessage(1, 
							getResources().getString(R.string.IDS_SAVE_RECORD)));
				}
			})
			.setNegativeButton(R.string.cancel, 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
		}).show();
	}
	/**
	 * 清空当前控件
	 */
	private void ClearAll()
	{
		// 清空记录
		username.setText("");
		passworld.setText("");
		server.setText("");
		port.setText("");
		record.setText("");  	
    	uid.setText("");	
		
    	EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
    	assert deviceMgr.isLoaded();
		int count = deviceMgr.size();
		if(count <= 0)
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
			    android.R.layout.simple_spinner_item, new String[0]);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		}
		else
		{
			SetRecordList(-1);
		}
	}
	
	private void SetRecordList(int index)
	{

	}

    private void RestoreValue()
    {   
    	UpdateSharePreference();
    }
    
    /**
     * 保存当前输入到配置
     */
    private void UpdateSharePreference()
    {
    	// 更新设置值
        SharedPreferences.Editor editor = settings.edit();
 
        editor.putString("userName", username.getText().toString());
        editor.putString("passWord", passworld.getText().toString());
        editor.putString("deviceIP", server.getText().toString());
        
        int myport = 100;
		String server_port = port.getText().toString();
		if(server_port.length() == 0) 				
		{
			myport = 100;
		}
		else
		{
			try{
				myport = Integer.parseInt(port.getText().toString());
			}
			catch(Exception e){
				myport = 100;
			}
		}
		
        editor.putInt("devicePort", myport);
        editor.putInt("chanTotal", selectCount);
        editor.putString("uid", "");
        editor.commit();
    }
	
    /**
     * 根据名字刷新当前用户选中记录
     * @param current	记录名
     */
    private void UpdateRecord(String current)
    {    	
    	EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();		
		assert deviceMgr.isLoaded();
		
    	// 取得记录对应的设备
    	EyeDeviceInfo info = deviceMgr.getDeviceInfo(current);
    	// 保存配置到存储器
    	EyeDeviceManager.setToSettings(settings, current);
    	
    	// 设置界面值
		int index = 0;
		if(null != info)
		{
			index = info.getChanDefault();
		}
		SetDefaultValue(index);


    }
  

	@Override
    protected void onDestroy() {

        super.onDestroy();

        //释放进度框资源
        MyProgressDialog.dismiss();
        MyDialog2.dismiss();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		switch (item.getItemId()) 
		{			
			
			case 0:    		//保存
				{
					if (server.getText().toString().length() == 0)
					{    						
						Toast.makeText(SydeFenAdd0.this, R.string.servernull , Toast.LENGTH_SHORT).show();
						return b;
					}
					if (port.getText().toString().length() == 0)
					{    						
						Toast.makeText(SydeFenAdd0.this, R.string.portnull , Toast.LENGTH_SHORT).show();
						return b;
					}
					
					if(port.getText().toString().length() > 0
							&& Integer.parseInt(port.getText().toString()) > 65535 )
					{
						Toast.makeText(SydeFenAdd0.this, R.string.portError , Toast.LENGTH_SHORT).show();
						return b;
					}
					Saveing();

					break;
				}

			case 1:    		//返回
				{
					Back();
					break;
				}
		}

		b = super.onOptionsItemSelected(item);
		return b;
	}    

	// 设备上的BACK按键
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean b = false;
		if (comefrom == GlobalUtil.fromLoad || comefrom == GlobalUtil.frompad) {
			if (keyCode == KeyEvent.KEYCODE_BACK) 
			{
				
				Intent intent = new Intent(SydeFenAdd0.this, ListActivity.class);			  		
				setResult(1, intent);
				finish();
				b = true;
			}
			else
            {
            	b = super.onKeyDown(keyCode, event);
            }
		}
		else if (comefrom == 3) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				Intent intent = new Intent(SydeFenAdd0.this, ListActivity.class);
				setResult(1, intent);
				finish();
				b = true;
			} else {
				b = super.onKeyDown(keyCode, event);
			}
		} 
		else 
		{
			if (keyCode == KeyEvent.KEYCODE_BACK) 
			{
				if (comefrom == GlobalUtil.fromInfo) {
					finish();
					b = true;
				}
				else {
					finish();
					b = true;
				}
			} 
			else {
				b = super.onKeyDown(keyCode, event);
			}
		}
		return b;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	private byte[] toLH(int n)
	{
		byte[] b=new byte[4];
		b[0]=(byte)(n&0xff);
		b[1]=(byte)(n>>8&0xff);
		b[2]=(byte)((n>>16)&0xff);
		b[3]=(byte)(n>>24&0xff);
		return b;
	}
	public int bytes2int(byte[] b)
	{
		int mask=0xff;
		int temp=0;
		int res=0;
		for(int i=0;i<4;i++)
		{
			res<<=8;
			temp=b[3-i]&mask;
			res|=temp;
		}
		return res;
	}
	public short bytes2short(byte[] b)
	{
		short mask=0xff;
		short temp=0;
		short res=0;
		for(int i=0;i<2;i++)
		{
			res<<=8;
			temp=(short)(b[1-i]&mask);
			res|=temp;
		}
		return res;
	}
	public static final long getLong( byte[] buf, boolean asc )
	{
		if (buf == null) {
			throw new IllegalArgumentException( "byte array is null!" );
			}
		if (buf.length > 8) {
			throw new IllegalArgumentException( "byte array size > 8 !" );
			}
		long r = 0;
		if (asc) {
			for ( int i = buf.length - 1; i >= 0; i-- )
			{
			r <<= 8;
			r |= (buf[i] & 0x00000000000000ff);
			}
		} else {
			for ( int i = 0; i < buf.length; i++ ) {
			r <<= 8;
			r |= (buf[i] & 0x00000000000000ff);
			}
		}
		return r;
	}
	byte[]ip;
	String autoIp;
	public boolean change()
	{
		long ip4=getIp>>24;
		long ip3=getIp>>16&0xff;
		long ip2=getIp>>8&0xff;
		long ip1=getIp&0xff;
		autoIp=String.format("%d.%d.%d.%d",ip1,ip2,ip3,ip4);
		return true;
	}
	private boolean getauto()
	{
		boolean re=false;
		byte[]ab=new byte[4];
		System.arraycopy(recv, 0, ab, 0, 4);
		iMessage=bytes2int(ab);
		if(iMessage==36&&recv.length==56)
		{
			
			ab=new byte[4];
			System.arraycopy(recv, 44, ab, 0, 4);
			ip=ab;
			getIp=getLong(ab,true);
			
			ab=new byte[2];
			System.arraycopy(recv, 48, ab, 0, 2);
			getport=bytes2short(ab);
			
			re=change();
		}
		return re;
	}
	public boolean autoSocket(String deviceId,String userName,String passWord)
	{
		
		String url;
		try
		{
			url=String.format("http://lookup.example/do_select.php?ipncid=%s&userid=%s&password=%s",
					URLEncoder.encode(String.valueOf(deviceId), "UTF-8"),
					URLEncoder.encode(String.valueOf(userName), "UTF-8"),
					URLEncoder.encode(String.valueOf(passWord), "UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return false;
		}
		HttpClient httpclient = new DefaultHttpClient();
        HttpParams params = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);
        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        HttpGet httpGet = new HttpGet(url);

        HttpResponse httpResponse = null;
        try
        {
            httpResponse = httpClient.execute(httpGet);
        }
        catch (ClientProtocolException e1)
        {
            e1.printStackTrace();
            return false;
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
            return false;
        }
        
        if( httpResponse.getStatusLine().getStatusCode() != 200)
        {
            return false;
        }

        String str = "";
        try
        {
            str = EntityUtils.toString(httpResponse.getEntity());
            Log.e("Settings", "auto string:" + str);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }

        
        String[] data = split(str, ",");
        if (data == null || data.length <= 2)

        {
            return false;
        }
        if(data[0] == null || data[1] == null)
        {
            return false;
        }
        if(data[0].equals("") || data[1].equals(""))
        {
            return false;
        }
        
        if(isNumeric(data[1]) == false)
        {
            return false;
        }
        
        autoIp = data[0];
        getport = Integer.parseInt(data[1]);
        return true;
		
	}
	 public static boolean isNumeric(String str) {
	        return str.matches("\\d*");
	    }
	



	
	public int getIp()
	{

		nRes = ConnectServer(server.getText().toString(), Integer.parseInt(port.getText().toString()));
		if (nRes != 0) {

			return normal_method();
		} else {
			{
				int idex = server.getText().toString().indexOf(".");
				if(idex == -1) 
					{
						return normal_method();
					}
				
				
				// socket
				String string_getInfo = "";
				try{
					
			        BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(autoSocket.getOutputStream(), "UTF8"));
			            
			        wr.write("GET / HTTP/1.1\r\n");
			        wr.write("Accept: */*\r\n");
			        wr.write("Accept-Language: zh-cn\r\n");
			        wr.write("User-Agent: Mozilla/4.0\r\n");
			        wr.write(String.format("Host: %s:%d\r\n\r\n", server.getText().toString(), Integer.parseInt(port.getText().toString())));       
			        wr.flush();
			        
			        BufferedReader rd = new BufferedReader(new InputStreamReader(autoSocket.getInputStream()));
			        
			        String line;
			        while ((line = rd.readLine()) != null) {
			        	
			        	if(string_getInfo.length() > 1024)
			        		break;
			        	
			            string_getInfo += line;
			            
			    		int pos = string_getInfo.indexOf("Location:");
			    		
			    		if(pos != -1)
			    			break;
			        }
			        wr.close();
			        rd.close();
			        
				}catch(IOException e){
					return normal_method();
				}		
				
				
			
				System.out.println("URL" + string_getInfo);
				
				getInfo = string_getInfo;
				
				// 查找 Location 字段
				int pos = getInfo.indexOf("Location:");
				if(pos != -1)
				{
					getInfo = getInfo.substring(pos);
					if(getInfo.length() > 0)
					{
						int pos2 = getInfo.indexOf("//");	
						if(pos2 != -1)
						{
							pos2+=2;
							getInfo = getInfo.substring(pos2);
							if(getInfo.length() > 0)
							{
								int pos3 = getInfo.indexOf(":");
								if(pos3 != -1)
								{
									// 有端口
									getIP = getInfo.substring(0, pos3);
									String Port = getInfo.substring(pos3+1);
									if(Port != null)
									{
										getPort = Integer.parseInt(Port);
									}
									else
										getPort = Integer.parseInt(port.getText().toString());
								}
								else
								{
									// 没有端口
									getIP = getInfo;
									getPort = Integer.parseInt(port.getText().toString());
								}
							}
							else
							{
								// 默认处理
								return normal_method();
							}
						}
						else
						{
							// 默认处理
							return normal_method();
						}
					}
					else
					{
						// 默认处理
						return normal_method();
					}
				}
				else
				{
					return normal_method();
				}			
			}			
		}
		
		return 0;
	}
	
	int pos;

	public int normal_method()
	{
		try {

			InetAddress add = InetAddress.getByName(server.getText().toString());
			String string = add.toString();

			if(string != null)
			{
				
				getIP = server.getText().toString();
				getPort = Integer.parseInt(port.getText().toString());
			}
			else
				return -1;
			
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		

		return 0;
		
	}
  	int getport;
    String getInfo;
    String getIP;
    int getPort;
	public int ConnectServer(String server, int port)
	{
		try
		{
	    	InetAddress add = InetAddress.getByName(server);
			String string = add.toString();
			
			if(string != null)
			{
				autoSocket = new Socket();
				
		        try
		        {
		        	autoSocket.connect(new InetSocketAddress(server, port), 20000);
		        	autoSocket.setKeepAlive(true);
		        	autoSocket.setSoTimeout(10000);
		        }
		        catch(IOException e)
		        {
		        	e.printStackTrace();
		        	return -1; //连接服务器失败
		        }
			}
			else
			{
				return -1; //域名解析失败
			}
		    
		}catch(UnknownHostException e){
			e.printStackTrace();
					
			return -1;//域名解析失败
		}
		
		return 0;
		
	}

	
	private EditText server;
	private EditText port;
	private EditText username;
	private EditText passworld;
	private EditText record;

	Socket autoSocket;
	long getIp;
	int iMessage;
	byte[] recv;
	int nRes;
	View.OnFocusChangeListener change;

	public SharedPreferences settings;

}
