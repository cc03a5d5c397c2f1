/*
 * Entry screen for two add-device paths, chosen by the "add_mode" extra. "sound" sets the
 * intelligent-online title, and its button opens the soundwave instructions. "ap" keeps the
 * AP-mode title, and its button opens AcApGuide. Any other value shows the AP-mode title, and the
 * button does nothing.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

public class AcApGuideFirst extends Activity {

    private String add_mode = "";
    private Button ap_mode_config;
    private RelativeLayout layout1;

    private TextView title;
    private Button mBack;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (GlobalUtil.theme == 2) {
            setContentView(R.layout.ap_connect_first);
        } else {
            setContentView(R.layout.ap_connect_first_old);
        }
        mBack = (Button) findViewById(R.id.back);
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        title = (TextView) findViewById(R.id.title);
        // Callers must supply "add_mode": getStringExtra returns null when it is absent, and the
        // equals calls below would then throw a NullPointerException.
        add_mode = getIntent().getStringExtra("add_mode");  //接收是哪一类的添加设备
        if (add_mode.equals("sound")) {
            title.setText(R.string.intelligentonline);
        } else {
            title.setText(R.string.ap_mode);
        }
        ap_mode_config = (Button) findViewById(R.id.ap_mode_config);

        mBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();

            }
        });

        // The mode is re-checked on each click, using the value read in onCreate.
        ap_mode_config.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (add_mode.equals("sound")) {
                    Intent intent7 = new Intent(AcApGuideFirst.this, SoundwaveInstructionsAcitity.class);
                    startActivity(intent7);
                } else if (add_mode.equals("ap")) {

                    Intent intent6 = new Intent(AcApGuideFirst.this, AcApGuide.class);
                    startActivity(intent6);
                }
            }
        });

    }
}
