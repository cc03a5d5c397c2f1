/*
 * Detects a phone shake from the accelerometer and answers it with a vibration, a split-panel
 * animation, two sounds and a WLAN device search. The sensor listener is registered in onResume
 * and removed in onPause and onDestroy. Sounds are loaded on a background thread into
 * mSoundPoolMap under keys 0 and 1. The bottom panel's first animation plays key 0 when it starts
 * and key 1 when it ends, and that end callback also starts AddDeviceDialog's search. Each reading
 * over the threshold calls startAnim again.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briviren.ismsx.R;
import com.util.AddDeviceDialog;
import com.video.h264lt.GlobalUtil;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class AcShake extends Activity implements SensorEventListener,View.OnClickListener{

	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	private Vibrator mVibrator;
	SensorManager mSensorManager;
	/**
	 * Milliseconds per animation phase: each panel moves out for 600 ms and then back for 600 ms,
	 * 1200 ms in total.
	 */
	private final int DURATION_TIME = 600;
	private SoundPool mSndPool;
	/**
	 * Maps a local key, 0 or 1, to the sound ID returned by SoundPool.load; the thread in
	 * loadSound fills it.
	 */
	private HashMap<Integer, Integer> mSoundPoolMap = new HashMap<Integer, Integer>();
	private ImageView back_img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake);
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		back_img=(ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		// 获取SensorManager对象
		mSensorManager = (SensorManager) getSystemService(Activity.SENSOR_SERVICE);
		// 震动用
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		loadSound();
	}

	// The shake listener runs only while the screen is in front.
	@Override
	protected void onResume() {
		super.onResume();
		Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * 摇晃监听
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {

		int sensorType = event.sensor.getType();
		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;

		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			/*
			 * 正常情况下，任意轴数值最大就在9.8~10之间，只有在突然摇动手机的时候，瞬时加速度才会突然增大或减少。
			 * 所以只需判断值大于17即可。
			 */
			if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
					.abs(values[2]) > 17)) {
				mVibrator.vibrate(500);
				startAnim(); // 开始动画
			}
		}
	}
	/*
	 * 加载声音
	 */
	private void loadSound()
	{
		// Allows at most 2 streams on the system audio stream; the last argument is the
		// sample-rate converter quality.
		mSndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);			

		new Thread(){
			public void run(){
				mSoundPoolMap.put(0, mSndPool.load(AcShake.this, R.raw.shake_sound_male, 1));
				mSoundPoolMap.put(1, mSndPool.load(AcShake.this, R.raw.shake_match, 1));					
			}
		}.start();		
	}

	public void startAnim() {
		AnimationSet animUp = new AnimationSet(true);
		/*
		 * 平移动画的参数：依次为起始点X、结束点X、起始点Y、结束点Y，均相对自身尺寸。
		 */
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(DURATION_TIME);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(DURATION_TIME);
		// The second step is offset by one phase so it starts when the first ends. The set adds
		// both translations, -0.5 then +0.5, which returns the top panel to its start.
		mytranslateanimup1.setStartOffset(DURATION_TIME);
		animUp.addAnimation(mytranslateanimup0);
		animUp.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animUp);

		// The bottom panel mirrors the top one: it moves down by half its own height, then back
		// up.
		AnimationSet animDn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(DURATION_TIME);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(DURATION_TIME);
		mytranslateanimdn1.setStartOffset(DURATION_TIME);
		animDn.addAnimation(mytranslateanimdn0);
		animDn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animDn);
		// The listener sits on the bottom panel's first step only, so the second sound and the
		// device search follow its end, 600 ms after the shake.
		mytranslateanimdn0.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Arguments: left and right volume 0.2, priority 0, no loop, and a playback rate
				// of 0.6, slower than normal.
				mSndPool.play(mSoundPoolMap.get(0), 0.2f, 0.2f, 0, 0, 0.6f);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mSndPool.play(mSoundPoolMap.get(1), 0.2f, 0.2f, 0, 0, 0.6f);
				// The multicast lock is created only once and kept in GlobalUtil.lock, so later
				// shakes reuse it.
				if (GlobalUtil.lock == null) {
					WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					GlobalUtil.lock = wm.createMulticastLock("test wifi");
				}
				AddDeviceDialog WlanSearchDevices = new AddDeviceDialog();
				WlanSearchDevices.WlanSearchDevicesUseLib(AcShake.this);
			}
		});
	}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// onPause has already removed the listener by this point; this call repeats the
			// removal.
			mSensorManager.unregisterListener(this);
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			this.finish();
			break;
		default:
			break;
		}
	}
}
