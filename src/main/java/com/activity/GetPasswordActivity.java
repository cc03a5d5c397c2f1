/*
 * Screen for asking the server to email a lost password. It fills the mailbox field from the
 * "account" intent extra and checks it with MyHttp.mailBoxVerification. It then posts the
 * encrypted address as JSON to getpwd.php on GlobalUtil.userURL while a progress dialog shows.
 * MyHttp calls back onGetHttpResult, which closes the dialog and turns the "re" code into a
 * message. A static timestamp, set only on success, blocks another send for one minute.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.util.MyProgressDialog;
import com.sydefen.comm.MyHttp;
import com.sydefen.comm.MyHttp.MyHttpCallBack;
import com.briviren.ismsx.R;
import com.ui.pack.MyDialog2;
import com.video.h264lt.GlobalUtil;

import common.util.Log;

public class GetPasswordActivity extends Activity implements OnClickListener,MyHttpCallBack{
	private EditText accountEdit;
	private EditText mailboxEdit;
	private Button sendButton;
	private ImageView back_img;
	private TextView title_txt;
	private LinearLayout toplayout;
	private String TAG=getClass().getSimpleName();
	
	/**
	 * Static, so the one-minute wait still holds if the activity is closed and opened again in the
	 * same process. Zero means no successful send yet, so the first click is never blocked.
	 */
	private static long lastClickTime=0;
	private long nowClickTime=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {    
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.getpassword);
		//进入时隐藏软键盘
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		accountEdit=(EditText) findViewById(R.id.editText1);
		mailboxEdit=(EditText) findViewById(R.id.editText4);
		sendButton=(Button) findViewById(R.id.button1);
		sendButton.setOnClickListener(this);
		//设置默认邮箱
		Intent intent=getIntent();
		String account=intent.getStringExtra("account");
		mailboxEdit.setText(account);
		toplayout=(LinearLayout) findViewById(R.id.toplayout);
		back_img=(ImageView) findViewById(R.id.back_img);
		title_txt=(TextView) findViewById(R.id.title_txt);
		//设置黑白版本背景
		if(GlobalUtil.theme==1){
			if(getString(R.string.app_name).equals("AnniCam")||getString(R.string.app_name).equals("iSMS 6.0")){
				toplayout.setBackgroundResource(R.color.title_gray);
				title_txt.setTextColor(getResources().getColor(R.color.black));
			}else{
				toplayout.setBackgroundResource(R.color.black_ash);		
				title_txt.setTextColor(getResources().getColor(R.color.white));
			}
			if(getString(R.string.app_name).equals("HIFOCUS HD")){
				sendButton.setBackgroundResource(R.drawable.button_back_selector_hifocus);
				back_img.setImageResource(R.drawable.title_back_selector_hifocus);
			}else{
				sendButton.setBackgroundResource(R.drawable.button_back_selector_old);
				if(getString(R.string.app_name).equals("AnniCam")||getString(R.string.app_name).equals("iSMS 6.0")){
					back_img.setImageResource(R.drawable.title_back_selector_annicam);
				}else{
					back_img.setImageResource(R.drawable.title_back_selector_old);
				}
												
			}
		}
		ImageView back_btn=(ImageView) findViewById(R.id.back_img);
		back_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GetPasswordActivity.this.finish();
				
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v){
		if(v==sendButton){
			String mailbox=mailboxEdit.getText().toString();
			// Zero means valid. -1 adds the empty-mailbox text and -2 the bad-format text. Any
			// other nonzero value shows only the input_err prefix.
			int veriResult=MyHttp.mailBoxVerification(mailbox);
			if(veriResult!=0){
				String errTip=getResources().getString(R.string.input_err);
				if(veriResult==-1){			
					errTip+=getResources().getString(R.string.mailbox_null);
				}else if(veriResult==-2){
					errTip+=getResources().getString(R.string.mailbox_err);
				}
				Toast.makeText(this, errTip, Toast.LENGTH_SHORT).show();
			}else{
				Log.i(TAG, "当前时间 = "+System.currentTimeMillis()+" lastClickTime = "+lastClickTime);
				//上次发送成功后一分钟内不允许再次发送
				if(System.currentTimeMillis()-lastClickTime<60*1000){
					String errTip=getResources().getString(R.string.sendemail_time_tip);
					MyDialog2.initMyDialogBy1Buttoon(this, "", errTip, false, getResources().getString(R.string.sure));
				}else{
					// The address is encrypted before it goes into the {"ue":...} body, so the
					// server gets the encrypted form.
					mailbox=MyHttp.encryption(mailbox);
					String postinfo=String.format("{\"ue\":\"%s\"}", mailbox);
					MyHttp myHttp=new MyHttp(this, GlobalUtil.userURL, "/getpwd.php", postinfo);
					// This dialog stays up until onGetHttpResult dismisses it.
					MyProgressDialog.initMyProgressDialog(this, getResources().getString(R.string.wait), getResources().getString(R.string.sendemail_ing), false, false, null, true);
					myHttp.startPost();
				}
			}
		}
	}
	@Override
	public void onGetHttpResult(String result) {
		// Only the "re" field is read. If resolve is null or empty, reading resolve[0] throws, and
		// the catch below shows the generic failure message.
		String []resolve=MyHttp.parseJSONDecryption(result, new String[]{"re"});
		MyProgressDialog.dismiss();
		try{
			if(resolve[0].equals("1")){
				// The cooldown starts only on a "1" result, so a failed request can be retried at
				// once.
				lastClickTime=System.currentTimeMillis();
				String errTip=getResources().getString(R.string.sendemail_succ);
				MyDialog2.initMyDialogBy1Buttoon(this, "", errTip, false, getResources().getString(R.string.sure));
			}else{
				String errTip=getResources().getString(R.string.sendemail_fail);
				// Codes -1, 2 and 3 replace the message outright. Codes 4 and 5 append a reason
				// after a colon to sendemail_fail. Any other code keeps plain sendemail_fail.
				if(resolve[0].equals("-1")){
					errTip=getResources().getString(R.string.com_err);
				}else if(resolve[0].equals("2")){
					errTip=getResources().getString(R.string.email_format_err);
				}else if(resolve[0].equals("3")){
					errTip=getResources().getString(R.string.par_err);
				}else if(resolve[0].equals("4")){
					errTip+=":"+getResources().getString(R.string.account_notexist);
				}else if(resolve[0].equals("5")){
					errTip+=":"+getResources().getString(R.string.mail_mismatch);
				}
				MyDialog2.initMyDialogBy1Buttoon(this, "", errTip, false, getResources().getString(R.string.sure));
			}
		}catch(Exception e){
			e.printStackTrace();
			String errTip=getResources().getString(R.string.sendemail_fail);
			MyDialog2.initMyDialogBy1Buttoon(this, "", errTip, false, getResources().getString(R.string.sure));
		}
		
	}

}
