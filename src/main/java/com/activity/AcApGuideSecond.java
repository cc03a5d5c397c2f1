/*
 * Static second help page for AP setup, with its layout chosen by GlobalUtil.theme like the other
 * guide screens. Both the back button and the config button only finish it, returning to whichever
 * screen opened it.
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

public class AcApGuideSecond extends Activity {
    private Button mBack;
    private Button ap_mode_config;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GlobalUtil.theme == 2) {
            setContentView(R.layout.ap_connect_second);
        } else {
            setContentView(R.layout.ap_connect_second_old);
        }
        mBack = (Button)findViewById(R.id.back);
        ap_mode_config = (Button)findViewById(R.id.ap_mode_config);
        

        mBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();

            }
        });
        
        // Same effect as back: it closes this page rather than starting configuration.
        ap_mode_config.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        
    }

}
