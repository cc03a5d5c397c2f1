/*
 * Builds the "more" screen of a sliding-menu app: help, feedback, settings, agreement and website
 * rows, plus an optional app-update check. onCreateView inflates the layout once and calls
 * prepare, which finds the views, applies theme colours and wires every row to one shared click
 * listener. It then shows or hides rows and divider images depending on which brand the app_name
 * string resource names. The version row starts checkAppVersion on a worker thread, which posts
 * the parsed server entries to handler; handler compares version codes on the handler's looper and
 * either opens updateApp's dialog or shows a toast. The hosting code must supply the SlidingMenu
 * through setSm before the close button is tapped.
 */
package com.quarevex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AcHelperHtml;
import com.activity.FeedbackActivity;
import com.activity.SoftSetting;
import com.bean.AppBean;
import com.briviren.ismsx.R;
import com.slidingmenu.lib.SlidingMenu;
import common.util.NetUtils;
import com.util.XmlUtil;
import com.video.h264lt.GlobalUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FgMore extends Fragment {
	/**
	 * Root view kept across onCreateView calls so the layout is inflated only once; later calls
	 * re-run prepare on the same tree.
	 */
	private View view;
	ImageView close;// 关闭按钮
	RelativeLayout help;// 帮助布局
	RelativeLayout feedback;// 反馈布局
	RelativeLayout setting;// 设置布局
	RelativeLayout mCheckVersion;// 软件版本布局
	RelativeLayout help_and_feedback_rel;//布局
	private TextView help_and_feedback_help_txt;
	private SlidingMenu sm;
	/**
	 * Activity captured in onCreateView; handler reads the installed version code through it even
	 * after getActivity() may have become null.
	 */
	private Activity con;
	RelativeLayout greatek_site1;
	RelativeLayout greatek_site2;
	RelativeLayout greatek_site3;
	ImageView imageView_greatek5;
	ImageView imageView_greatek6;
	ImageView imageView_greatek7;
	private TextView title_center_dev;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView5;
	private ImageView imageView4;
	private ImageView imageView7;
	private ImageView imageView6;
	RelativeLayout help_and_feedback_tittlebar;//headbar
	/**
	 * Update dialog; each updateApp call replaces it, and its buttons cancel whichever dialog was
	 * assigned last.
	 */
	private Dialog dialog;
	private ImageView imageView9;
	private ImageView imageView10;
	RelativeLayout user_agreement;//用户协议
	RelativeLayout agreement_privacy;//隐私协议
	private ImageView imageView11;
	RelativeLayout banquan;//版权声明
	RelativeLayout guanfang;//官方网站
	private Window dialogWindow;

	private static final String TAG = "FgMore";
	/**
	 * Created with the no-argument constructor, so it binds to the looper of the thread that
	 * constructs the fragment; the worker thread in checkAppVersion posts here so toasts and
	 * dialogs run on that thread.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			// 更新UI
			case UPDATE_VERSION:
				String verisonCode = "";
				try {
					// 获取当前版本号
					verisonCode = String.valueOf(con.getPackageManager()
							.getPackageInfo(con.getPackageName(), 0).versionCode);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// The reply can arrive after the fragment is detached; without an activity there
				// is no context for the toast or dialog, so the result is dropped.
				if (getActivity() == null) {
					break;
				}
				@SuppressWarnings("unchecked")
				List<AppBean.app> apps = (List<AppBean.app>) msg.obj;
				// Each server entry is judged on its own, so a list with two entries can produce
				// two prompts. For example, installed code 5 against server code 7 opens the
				// update dialog, while 7 against 7 shows the newest-version toast.
				for (AppBean.app app : apps) {
					// 获取服务器版本号
					String curVersion = app.getAppVersionCode();
					final String androidPath = app.getAndroidPath();

					Log.i(TAG, "APP版本代码"+Integer.parseInt(verisonCode)+";服务器版本代码"+Integer.parseInt(curVersion));

					// Version codes are compared as integers, not as strings, so "10" ranks above
					// "9".
					if (Integer.parseInt(verisonCode) < Integer.parseInt(curVersion)) {
						// 有新版本
						updateApp(androidPath);
					} else {
						// 应用程序提示用户无新版本

						Toast.makeText(getActivity().getApplicationContext(),
								R.string.newest_version, Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	public View onCreateView(android.view.LayoutInflater inflater,
							 android.view.ViewGroup container, Bundle savedInstanceState) {
		// The cached view is reused, so only the first call depends on inflater and container.
		if (view == null) {
			view = inflater.inflate(R.layout.help_and_feedback_activity, container,false);
		}
		con = getActivity();
		prepare();


		// Branding is picked by exact string comparison with app_name; each branch only toggles
		// visibility or colours of views that prepare has already looked up, so prepare must run
		// first.
		if(getString(R.string.app_name).equals("Greatek HD+ PRO")){
			mCheckVersion.setVisibility(View.GONE);
			greatek_site1.setVisibility(View.VISIBLE);
			greatek_site2.setVisibility(View.VISIBLE);
			greatek_site3.setVisibility(View.VISIBLE);
			imageView_greatek5.setVisibility(View.VISIBLE);
			imageView_greatek6.setVisibility(View.VISIBLE);
			imageView_greatek7.setVisibility(View.VISIBLE);
		}else{
			if(getString(R.string.app_name).equals("CamViews")){
				mCheckVersion.setVisibility(View.VISIBLE);
				imageView10.setVisibility(View.VISIBLE);
				imageView11.setVisibility(View.VISIBLE);
				user_agreement.setVisibility(View.VISIBLE);
				agreement_privacy.setVisibility(View.VISIBLE);
			}else if(getString(R.string.app_name).equals("HIFOCUS HD")){
				// One brand gets white text on a gray panel and hides the version row together
				// with most divider images.
				help_and_feedback_help_txt.setTextColor(getResources().getColor(R.color.white));
				help.setBackgroundResource(R.drawable.cameralist_list_bg_selector_hifocus);
				TextView about_version=(TextView)view.findViewById(R.id.about_version);
				about_version.setTextColor(getResources().getColor(R.color.white));
				help_and_feedback_rel.setBackgroundColor(getResources().getColor(R.color.bc_hifocusgray));
				mCheckVersion.setVisibility(View.GONE);
				imageView5.setVisibility(View.GONE);//更多数字
				imageView4.setVisibility(View.GONE);

				imageView7.setVisibility(View.GONE);
				imageView6.setVisibility(View.GONE);

				imageView2.setVisibility(View.GONE);
				imageView3.setVisibility(View.GONE);

				imageView9.setVisibility(View.GONE);
			}else if(getString(R.string.app_name).equals("AnniCam")){
				banquan.setVisibility(View.VISIBLE);
				guanfang.setVisibility(View.VISIBLE);
				imageView9.setVisibility(View.VISIBLE);
				imageView5.setVisibility(View.VISIBLE);
				mCheckVersion.setVisibility(View.GONE);
				imageView7.setVisibility(View.GONE);

			}else{
				// Default for any other app name: hides the version row and the divider images
				// that separate optional rows.
				mCheckVersion.setVisibility(View.GONE);
				imageView5.setVisibility(View.GONE);//更多数字
				imageView4.setVisibility(View.GONE);
				imageView7.setVisibility(View.GONE);
				imageView6.setVisibility(View.GONE);
				imageView2.setVisibility(View.GONE);
				imageView3.setVisibility(View.GONE);
				imageView9.setVisibility(View.GONE);
			}
		}


		return view;
	};

	private void prepare() {
		close = (ImageView) view.findViewById(R.id.help_and_feedback_close);
		help_and_feedback_tittlebar = (RelativeLayout)view.findViewById(R.id.help_and_feedback_tittlebar);
		title_center_dev = (TextView)view.findViewById(R.id.title_center_dev);

		// Theme 1 switches the title bar to a dark background with white title text; two brand
		// names instead get a gray bar with black text and their own menu-button drawable.
		if (GlobalUtil.theme == 1) {
			help_and_feedback_tittlebar.setBackgroundResource(R.color.black_ash);
			title_center_dev.setTextColor(getResources().getColor(R.color.white));
			if (getString(R.string.app_name).equals("HIFOCUS HD")) {
				close.setBackgroundResource(R.drawable.title_menu_btn_hifocus);
			} else if (getString(R.string.app_name).equals("AnniCam")||getString(R.string.app_name).equals("iSMS 6.0")) {
				close.setBackgroundResource(R.drawable.title_menu_btn_annicam);
				title_center_dev.setTextColor(getResources().getColor(R.color.black));
				help_and_feedback_tittlebar.setBackgroundResource(R.color.title_gray);
			} else {
				close.setBackgroundResource(R.drawable.title_menu_btn_old);
			}
		}





		help = (RelativeLayout) view.findViewById(R.id.help_and_feedback_help);
		feedback = (RelativeLayout) view.findViewById(R.id.help_and_feedback_feedback);
		setting = (RelativeLayout) view.findViewById(R.id.setting);
		banquan =(RelativeLayout)view.findViewById(R.id.banquan);
		guanfang = (RelativeLayout)view.findViewById(R.id.guanfang);
		agreement_privacy = (RelativeLayout)view.findViewById(R.id.agreement_privacy);
		user_agreement =(RelativeLayout) view.findViewById(R.id.user_agreement);

		help_and_feedback_help_txt = (TextView)view.findViewById(R.id.help_and_feedback_help_txt);
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		imageView2 = (ImageView)view.findViewById(R.id.imageView2);
		imageView3 = (ImageView) view.findViewById(R.id.imageView3);
		imageView5 = (ImageView) view.findViewById(R.id.imageView5);
		imageView4 = (ImageView) view.findViewById(R.id.imageView4);
		imageView7 = (ImageView) view.findViewById(R.id.imageView7);
		imageView6 = (ImageView) view.findViewById(R.id.imageView6);
		imageView9 = (ImageView)view.findViewById(R.id.imageView9);
		imageView10 = (ImageView)view.findViewById(R.id.imageView10);
		imageView11 = (ImageView)view.findViewById(R.id.imageView11);

		mCheckVersion = (RelativeLayout) view.findViewById(R.id.help_and_feedback_version_layout);
		greatek_site1 = (RelativeLayout) view.findViewById(R.id.greatek_site1);
		greatek_site2 = (RelativeLayout) view.findViewById(R.id.greatek_site2);
		greatek_site3 = (RelativeLayout) view.findViewById(R.id.greatek_site3);
		help_and_feedback_rel= (RelativeLayout) view.findViewById(R.id.help_and_feedback_rel);


		imageView_greatek5 = (ImageView) view.findViewById(R.id.imageView_greatek5);
		imageView_greatek6 = (ImageView) view.findViewById(R.id.imageView_greatek6);
		imageView_greatek7 = (ImageView) view.findViewById(R.id.imageView_greatek7);


		// Every clickable row shares one listener, which tells them apart by comparing the clicked
		// view with these fields, so the fields must be assigned before any click arrives.
		close.setOnClickListener(onclickListener);
		help.setOnClickListener(onclickListener);
		feedback.setOnClickListener(onclickListener);
		mCheckVersion.setOnClickListener(onclickListener);
		agreement_privacy.setOnClickListener(onclickListener);
		user_agreement.setOnClickListener(onclickListener);
		help_and_feedback_help_txt = (TextView)view.findViewById(R.id.help_and_feedback_help_txt);
		setting.setOnClickListener(onclickListener);
		greatek_site1.setOnClickListener(onclickListener);
		greatek_site2.setOnClickListener(onclickListener);
		greatek_site3.setOnClickListener(onclickListener);
		guanfang.setOnClickListener(onclickListener);
		// Builds the label from app name, a space and versionName, e.g. "Name 2.3.1"; both
		// branches write the same text. A missing package leaves the label as the layout defines
		// it.
		try {
			PackageManager pm = getActivity().getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(getActivity().getPackageName(),16384);
			String versionName = pinfo.versionName;
			int versionCode = pinfo.versionCode;
			if(getString(R.string.app_name).equals("Greatek HD+ PRO")) {
				TextView about_version = (TextView) view.findViewById(R.id.about_version);
				about_version.setText(getResources().getString(R.string.app_name) +" "+ versionName);
			}else{
			TextView about_version = (TextView) view.findViewById(R.id.about_version);
			about_version.setText(getResources().getString(R.string.app_name) +" "+ versionName);}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	/**
	 * Dispatches clicks by reference equality with the fields set in prepare; rows not listed
	 * here, such as banquan, get no action.
	 */
	private View.OnClickListener onclickListener = new View.OnClickListener() {
		// Shared across clicks; the later branches declare their own local Intent, which hides
		// this field inside those branches.
		Intent intent;
		@Override
		public void onClick(View v) {
			if (v == close) {
				// Relies on setSm having been called by the host; the fragment never creates the
				// menu itself.
				sm.showMenu();
			} else if (v == help) {
				intent = new Intent(getActivity(), AcHelperHtml.class);
				startActivity(intent);

			} else if (v == feedback) {
				intent = new Intent(getActivity(), FeedbackActivity.class);
				startActivity(intent);
			}else if(v == mCheckVersion){
				// The version row starts a network check for only one brand name; for other brands
				// the tap does nothing.
				if(getString(R.string.app_name).equals("CamViews")) {
					checkAppVersion();
				}
			}else if(v == setting){
				intent = new Intent(getActivity(), SoftSetting.class);
				startActivity(intent);

			}			else if(v==greatek_site1){
				// Each website row opens its fixed address with ACTION_VIEW, leaving the choice of
				// app to the system.
				Uri uri = Uri.parse("http://www.vendor-one.example/ebook/guide.pdf");
				intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}else if(v==greatek_site2){
				Uri uri = Uri.parse("https://www.youtube.com/vendoronechannel");
				intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}else if(v==greatek_site3){
				Uri uri = Uri.parse("http://www.vendor-one.example");
				intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}else if(v==guanfang){
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://www.vendor-two.example/");
				intent.setData(content_url);
				startActivity(intent);

			}else if(v == user_agreement){
				Intent intent = new Intent();
				intent.setData(Uri.parse("http://www.dvr-portal.example/policy/APP_user_agreement.html"));
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
			}else if(v==agreement_privacy ){
				Intent intent = new Intent();
				intent.setData(Uri.parse("http://www.dvr-portal.example/policy/privacy.html"));
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
			}
		}
	};
	// 服务器上的版本信息地址
	private static final String UPDATE_URL = "http://common.dvr-portal.example/appInfo/getinfo.aspx?name=Camviews";
	/**
	 * Message code that checkAppVersion sets and handler matches to run the version comparison.
	 */
	protected static final int UPDATE_VERSION = 1;

	/**
	 * 在子线程中从服务器上获取服务器APK的版本号并解析Xml
	 */
	private void checkAppVersion() {
		// Runs the HTTP request off the calling thread; it returns nothing, and the result reaches
		// the UI only through the message sent to handler.
		new Thread() {

			@Override
			public void run() {
				String result = NetUtils.getHttp(UPDATE_URL);
				Log.i(TAG, "checkAppVersion   result="+result);
				// The response text becomes a stream for the XML parser; a null or blank response
				// yields null here.
				InputStream is = getStringStream(result);

				List<String> fields = new ArrayList<String>();
				List<String> elements = new ArrayList<String>();

				// The fields list and the elements list hold names in the same order, so each
				// element name lines up with the bean field in the same position; keep the two
				// lists in step when adding an entry.
				fields.add("appVersion");
				fields.add("appVersionCode");
				fields.add("androidPath");
				fields.add("iosPath");
				fields.add("defaultPath");
				elements.add("appVersion");
				elements.add("appVersionCode");
				elements.add("androidPath");
				elements.add("iosPath");
				elements.add("defaultPath");
				// Parses every "app" element into one AppBean.app bean.
				List<AppBean.app> apps = XmlUtil.parse(is, AppBean.app.class, fields, elements, "app");
				for (AppBean.app app : apps) {
					Log.e(TAG, app.toString());
				}

				// obtainMessage reuses a pooled Message already targeted at handler; the list
				// travels as msg.obj and handler casts it back.
				Message msg = handler.obtainMessage();
				msg.what = UPDATE_VERSION;
				msg.obj = apps;
				handler.sendMessage(msg);

			}

		}.start();
	}

	/**
	 * Shows a full-screen dialog with later and now buttons; the now button opens androidPath in a
	 * browser.
	 */
	private void updateApp(final String androidPath) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update_app_version, null);
		dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
		TextView tv = (TextView) view.findViewById(R.id.hint_tv);
		TextView img_quit = (TextView) view.findViewById(R.id.img_quit);
		img_quit.setText(R.string.update_it_later);
		TextView img_order = (TextView) view.findViewById(R.id.img_order);
		img_order.setText(R.string.update_it_now);
		tv.setText(R.string.new_version_to_update);
		img_quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		img_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(androidPath);
				intent.setData(content_url);
				// Names the stock browser component first; when that component does not resolve on
				// the device, clearing it turns the intent back into an implicit view request that
				// any installed browser can take.
				intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				if (intent.resolveActivity(v.getContext().getPackageManager()) == null) {
					intent.setComponent(null);
				}
				startActivity(intent);
			}
		});
		dialogWindow = dialog.getWindow();
		// The animation style is applied to the dialog window before the content is set and the
		// dialog shown.
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Turns the response text into an in-memory stream; null, empty or whitespace-only text
	 * returns null. The bytes use the platform default charset from getBytes().
	 */
	public InputStream getStringStream(String result) {
		if (result != null && !result.trim().equals("")) {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(result
						.getBytes());
				return is;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Returns the menu supplied by the host, or null if setSm was never called.
	 */
	public SlidingMenu getSm() {
		return sm;
	}

	/**
	 * Must be called by the host before the close button is used, because that button opens this
	 * menu.
	 */
	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}



}
