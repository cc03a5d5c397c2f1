/*
 * Shows a dialog of share targets and, when a grid item is clicked, builds a share Intent for a
 * stored list of local file paths and starts a chooser. The constructor stores the context, the
 * paths and a share type (0 for images, 1 for video). showShareDialog inflates the grid and
 * registers this object as its click listener, and onItemClick maps the clicked position to one of
 * the send methods. The WeChat, Facebook and Twitter paths go through setPakageName, which first
 * checks that the target package is installed; the email path builds its Intent directly.
 */
package com.util;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.adapter.ShareAdapter;
import com.briviren.ismsx.R;
import com.view.ShareDailogView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SocializeShareUtil implements AdapterView.OnItemClickListener {

	private static final String TAG = "SocializeShareUtil";
	/**
	 * Values compared against shareType to choose image or video handling; any other value matches
	 * neither branch in setPakageName or sentEmail.
	 */
	private static final int TYPE_IMAGE = 0;
	private static final int TYPE_VIDEO = 1;

	/**
	 * Grid positions mapped in onItemClick, from 0 to 4; any other position does nothing.
	 */
	private static final int SEND_FRIND = 0;
	private static final int send_Frind_Q = 1;
	private static final int SEND_FACEBOOK = 2;
	private static final int SEND_TWITTER = 3;
	private static final int SEND_EMAIL = 4;

	/**
	 * Absolute file paths of the items to share; each is turned into a file Uri before it is
	 * attached.
	 */
	private List<String> list;

	private Context mContext;
	private Dialog shareDialog;
	
	private ShareDailogView mShareDailogView; 
	private int shareType;

	public SocializeShareUtil(Context context, ArrayList<String> data, int shareType) {
		mContext = context;
		list = data;
		this.shareType = shareType;
	}

	public void showShareDialog() {
		View view = View.inflate(mContext, R.layout.dialog_share_choose, null);
		mShareDailogView = (ShareDailogView) view.findViewById(R.id.gridview);
		mShareDailogView.setAdapter(new ShareAdapter(mContext));
		mShareDailogView.setOnItemClickListener(this);
		// A new dialog is created on each call and replaces the stored reference; tapping outside
		// it cancels it.
		shareDialog = new Dialog(mContext, R.style.DialogNoTitleStyle);
		shareDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		shareDialog.setCanceledOnTouchOutside(true);
		shareDialog.show();
	}
	
	/**
	 * Scans all installed packages for an exact package name match; returns false when the list is
	 * null or nothing matches.
	 */
	public boolean isApkAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Sends one fixed video path to a fixed WeChat activity through a chooser; it reads neither
	 * list nor shareType.
	 */
	public void shareVideo2WeChat(){
		Intent share = new Intent(Intent.ACTION_SEND);
		ComponentName component = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
		share.setComponent(component);
		File file = new File("/storage/emulated/0/SMART NVR/Video/何3/1/2016_12_12_14_48_32.mp4");
		
		share.setType("video/*");
        Uri uri = Uri.fromFile(file);
        share.putExtra(Intent.EXTRA_STREAM, uri);

        mContext.startActivity(Intent.createChooser(share, "发送"));
	}
	
	/**
	 * If the package is missing, only the share_check toast is shown. Otherwise images go out as
	 * ACTION_SEND_MULTIPLE with every path, except for Twitter, which takes ACTION_SEND with
	 * exactly one path. Video allows exactly one path and refuses the WeChat timeline activity.
	 */
	public void setPakageName(String pakageName,String className) {
		if(!isApkAvilible(mContext.getApplicationContext(), pakageName)){
			//APP不存在
			Toast.makeText(mContext.getApplicationContext(), mContext.getString(R.string.share_check), Toast.LENGTH_SHORT).show();
			
		}else{
			Intent	intent = new Intent();
			ArrayList<Uri> imageUris = new ArrayList<>();
			// Facebook and Twitter pass an empty class name, so only the package is set and that
			// app chooses its own receiving activity.
			if(className.equals("")){
				 intent.setPackage(pakageName);
			}else{
				ComponentName comp = new ComponentName(pakageName, className);
				intent.setComponent(comp);
			}
			
			if(shareType == TYPE_IMAGE){
				intent.setType("image/*");
				if(!pakageName.equals("com.twitter.android")){
					intent.setAction(Intent.ACTION_SEND_MULTIPLE);
					for (int i = 0; i < list.size(); i++) {
						imageUris.add(Uri.fromFile(new File(list.get(i))));
					}
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,imageUris);
				}else{
					// For example, two selected images sent to Twitter show the
					// share_twitter_nosurport toast and return without starting anything.
					if(list.size() != 1){
						Toast.makeText(mContext, mContext.getString(R.string.share_twitter_nosurport), Toast.LENGTH_SHORT).show();
						return;
					}else{
						intent.setAction(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(list.get(0))));
					}
				}
				
			}else if(shareType == TYPE_VIDEO){
				// Zero paths return silently, one path falls through to build the Intent, and two
				// or more show share_nosurport_video and return.
				if(list.size() == 0){
					return;
				}else if(list.size() == 1){
					 
				}else{
					Toast.makeText(mContext, mContext.getString(R.string.share_nosurport_video), Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(className.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")){
					Toast.makeText(mContext, mContext.getString(R.string.share_wechat_nosurport_video), Toast.LENGTH_SHORT).show();
					return;
				}
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("video/*");
		        Uri uri = Uri.fromFile(new File(list.get(0)));
		        intent.putExtra(Intent.EXTRA_STREAM, uri);
			}
			
			mContext.startActivity(Intent.createChooser(intent, ""));
		}
		
		
	}
	
	public void sendFriend(){
		String pakageName = "com.tencent.mm";
		String className = "com.tencent.mm.ui.tools.ShareImgUI";
		setPakageName(pakageName,className);
	}
	
	public void sendFrindQ(){
		String pakageName = "com.tencent.mm";
		String className = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
		setPakageName(pakageName,className);
	}
	
	public void sendFacebook(){
		String pakageName = "com.facebook.katana";
		setPakageName(pakageName,"");
	}
	
	public void sendTwitter(){
		String pakageName = "com.twitter.android";
		setPakageName(pakageName,"");
	}

	/**
	 * Attaches every path as a stream Uri whatever the share type; the image or video type set
	 * first is replaced by message/rfc822 two lines later, so the chooser is filtered by that
	 * email MIME type.
	 */
	public void sentEmail(){
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		for (int i = 0; i < list.size(); i++) {
			imageUris.add(Uri.fromFile(new File(list.get(i))));
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		if(shareType == TYPE_IMAGE){
			intent.setType("image/*");
		}else if(shareType == TYPE_VIDEO){
			intent.setType("video/*");
		}
		intent.setType("message/rfc822");
		mContext.startActivity(Intent.createChooser(intent,"Choose Email Client"));	
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps straight to the constants above; for example, position 1 calls
		// sendFrindQ, which targets the WeChat timeline activity.
		switch (position) {
		case SEND_FRIND:
			sendFriend();
			break;
		case send_Frind_Q:
			sendFrindQ();
			break;
		case SEND_FACEBOOK:
			sendFacebook();
			break;
		case SEND_TWITTER:
			sendTwitter();
			break;
		case SEND_EMAIL:
			sentEmail();
			break;
		default:
			break;
		}
	}
}
