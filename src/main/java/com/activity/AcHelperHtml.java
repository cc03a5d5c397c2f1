/*
 * Shows the device help page in a WebView, choosing a Chinese, Brazilian Portuguese or English
 * HTML asset from the default locale's language-country tag. When GlobalUtil.theme is 1 the title
 * bar is restyled, and the back image closes the screen.
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

import java.util.Locale;

public class AcHelperHtml extends Activity {
	private ImageView mBack;
	private TextView mTitle;
	private RelativeLayout title_devTitle;
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.more_helper);
       
        mBack = (ImageView) findViewById(R.id.title_left_image);
        mTitle =(TextView)findViewById(R.id.title_center_dev);
        title_devTitle =(RelativeLayout)findViewById(R.id.title_devTitle);
        mTitle.setText(R.string.help);
        
        // Theme 1 gives the dark title bar; two app names get a gray bar with black text instead,
        // and one other app name gets its own back image.
        if(GlobalUtil.theme == 1){
        	title_devTitle.setBackgroundResource(R.color.black_ash);
        	mTitle.setTextColor(this.getResources().getColor(R.color.white));
			if (getString(R.string.app_name).equals("HIFOCUS HD")) {
				mBack.setBackgroundResource(R.drawable.title_back_selector_hifocus);
			} else if (getString(R.string.app_name).equals("AnniCam")
					|| getString(R.string.app_name).equals("iSMS 6.0")) {
				mBack.setBackgroundResource(R.drawable.title_back_selector_annicam);
				title_devTitle.setBackgroundResource(R.color.title_gray);
				mTitle.setTextColor(this.getResources().getColor(R.color.black));
			} else {
				mBack.setBackgroundResource(R.drawable.title_back_selector_old);
			}
        }
        
        mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AcHelperHtml.this.finish();
			}
		});
        WebView webView = (WebView) findViewById(R.id.helper_device_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
         // Only the exact tags "zh-CN" and "pt-BR" pick a localized page, so a locale such as
         // zh-TW or pt-PT falls through to English.
         if (getLocaleLanguage().equals("zh-CN")) //中文
        {
        	webView.loadUrl("file:///android_asset/help/html-zh/help_MyDevs.html");
        }
        else if(getLocaleLanguage().equals("pt-BR")){
        	 webView.loadUrl("file:///android_asset/help/html-br/help_MyDevs.html");
        }
        else{
        	webView.loadUrl("file:///android_asset/help/html-en/help_MyDevs.html");
        }        
    }
	
	private String getLocaleLanguage() {
		Locale locale = Locale.getDefault();
		// Joins language and country with a dash, for example "pt" and "BR" give "pt-BR"; a locale
		// without a country gives a trailing dash such as "en-".
		String str = String.format("%s-%s", locale.getLanguage(), locale.getCountry());
		return str;
	}
}
