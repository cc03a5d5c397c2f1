/*
 * Lets the user edit two daily time windows, each with a start time, a stop time and seven weekday
 * check boxes, and return them to the activity that opened this screen. onCreate looks up the
 * views, wires every clickable view to the single onClick handler, then fills the labels and boxes
 * from the launching intent's extras. Time labels open a picker dialog that writes the chosen hour
 * and minute into the shared fields. Confirming checks that each window runs forward and that the
 * two windows do not clash on a day ticked in both, then returns every value in a result bundle.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briviren.ismsx.R;
import com.ui.pack.Custom_TimePicker_Dialog;
import com.ui.pack.MyDialog2;

/**
 * The activity is its own click listener, so every click from the title bar, the four time labels
 * and the fourteen day boxes is routed through one switch on the view id in onClick.
 */
public class AcAlarmTime extends Activity implements View.OnClickListener {

	private String TAG = this.getClass().getSimpleName();

	private TextView middle_text;
	private ImageView lafter_img;
	private TextView title_confirm; 
	
	private LinearLayout add_dev_lin1;
	private LinearLayout add_dev_lin2;
	private String add_dev_ext = "";
	
	/**
	 * Views of the first window: the two labels open the time pickers and show the chosen times,
	 * and the seven boxes mark the weekdays the window applies to.
	 */
	private TextView tvEndTime;
	private TextView tvStartTime;
	private CheckBox cb_monday;
	private CheckBox cb_tuesday;
	private CheckBox cb_wednesday;
	private CheckBox cb_thursday;
	private CheckBox cb_friday;
	private CheckBox cb_saturday;
	private CheckBox cb_sunday;
	
	/**
	 * Views of the second window, laid out and handled the same way as the first.
	 */
	private TextView tvEndTime2;
	private TextView tvStartTime2;
	private CheckBox cb_monday2;
	private CheckBox cb_tuesday2;
	private CheckBox cb_wednesday2;
	private CheckBox cb_thursday2;
	private CheckBox cb_friday2;
	private CheckBox cb_saturday2;
	private CheckBox cb_sunday2;
	
	/**
	 * Currently chosen times as hour and minute, written by initData and by the picker callbacks
	 * and read by the confirm checks and the result bundle. They start at 0, so a screen opened
	 * without extras shows 00:00 for every label.
	 */
	int StartHour=0; 
	int StartMin=0;
	int StopHour=0;
	int StopMin=0;
	int StartHour2=0; 
	int StartMin2=0;
	int StopHour2=0;
	int StopMin2=0;
	
	/**
	 * Weekday flags, where 1 means ticked. initData copies them into the boxes; on confirm they
	 * are overwritten from the boxes, so after start-up the boxes, not these fields, hold the live
	 * state.
	 */
	private int Monday = 0;
	private int Tuesday = 0;
	private int Wednesday = 0;
	private int Thursday = 0;
	private int Friday = 0;
	private int Saturday = 0;
	private int Sunday = 0;
	private int Monday2 = 0;
	private int Tuesday2 = 0;
	private int Wednesday2 = 0;
	private int Thursday2 = 0;
	private int Friday2 = 0;
	private int Saturday2 = 0;
	private int Sunday2 = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_dev_external_alarmtime);
		
		// findViews must run first, because setListeners and initData both dereference the views
		// it looks up and would throw on null otherwise.
		findViews();
		setListeners();
		initData();
	}
	
	/**
	 * Looks up the title bar controls and both windows' labels and boxes by id in the layout set
	 * in onCreate.
	 */
	private void findViews(){
		
		lafter_img = (ImageView) findViewById(R.id.title_left_image);
		title_confirm = (TextView) findViewById(R.id.title_confirm);
		
		tvEndTime = (TextView)findViewById(R.id.tvEndTime);
		tvStartTime = (TextView)findViewById(R.id.tvStartTime);
		cb_monday = (CheckBox)findViewById(R.id.monday);
		cb_tuesday = (CheckBox)findViewById(R.id.tuesday);
		cb_wednesday = (CheckBox)findViewById(R.id.wednesday);
		cb_thursday = (CheckBox)findViewById(R.id.thursday);
		cb_friday = (CheckBox)findViewById(R.id.friday);
		cb_saturday = (CheckBox)findViewById(R.id.saturday);
		cb_sunday = (CheckBox)findViewById(R.id.sunday);
		
		tvEndTime2 = (TextView)findViewById(R.id.tvEndTime2);
		tvStartTime2 = (TextView)findViewById(R.id.tvStartTime2);
		cb_monday2 = (CheckBox)findViewById(R.id.monday2);
		cb_tuesday2 = (CheckBox)findViewById(R.id.tuesday2);
		cb_wednesday2 = (CheckBox)findViewById(R.id.wednesday2);
		cb_thursday2 = (CheckBox)findViewById(R.id.thursday2);
		cb_friday2 = (CheckBox)findViewById(R.id.friday2);
		cb_saturday2 = (CheckBox)findViewById(R.id.saturday2);
		cb_sunday2 = (CheckBox)findViewById(R.id.sunday2);
		
	}
	
	/**
	 * Registers this activity for every view found in findViews, so each click arrives in onClick.
	 */
	private void setListeners(){
		lafter_img.setOnClickListener(this);
		title_confirm.setOnClickListener(this);
		
		tvEndTime.setOnClickListener(this);
		tvStartTime.setOnClickListener(this);
		cb_monday.setOnClickListener(this);
		cb_tuesday.setOnClickListener(this);
		cb_wednesday.setOnClickListener(this);
		cb_thursday.setOnClickListener(this);
		cb_friday.setOnClickListener(this);
		cb_saturday.setOnClickListener(this);
		cb_sunday.setOnClickListener(this);
		
		tvEndTime2.setOnClickListener(this);
		tvStartTime2.setOnClickListener(this);
		cb_monday2.setOnClickListener(this);
		cb_tuesday2.setOnClickListener(this);
		cb_wednesday2.setOnClickListener(this);
		cb_thursday2.setOnClickListener(this);
		cb_friday2.setOnClickListener(this);
		cb_saturday2.setOnClickListener(this);
		cb_sunday2.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// Clicks on the day boxes fall through to default and do nothing here; a box toggles
		// itself, and its state is read only when the user confirms.
		switch (view.getId()) {
		case R.id.title_left_image:
			// Closes without calling setResult, so the caller receives no data from this screen.
			finish();
			break;
		case R.id.title_confirm:
			// First check is on hours only: a window whose start hour is later than its stop hour
			// is rejected at once through the else branch. A window starting and stopping in the
			// same hour passes here and is checked on minutes next.
			if(StartHour<=StopHour&&StartHour2<=StopHour2){
				// Same hour but later start minute, e.g. 08:40 to 08:10, means the window runs
				// backwards and is rejected with the same message. Equal times such as 08:30 to
				// 08:30 are accepted.
				if((StartHour==StopHour)&&(StartMin>StopMin)){
					String title = "";
					String errTip = getResources().getString(R.string.mooton_detect_time);
					String okText = getResources().getString(R.string.sure);
					MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
					return;
				}
				
				// Same backward-window check for the second window.
				if((StartHour2==StopHour2)&&(StartMin2>StopMin2)){
					String title = "";
					String errTip = getResources().getString(R.string.mooton_detect_time);
					String okText = getResources().getString(R.string.sure);
					MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
					return;
				}
				
				// Converts each time to minutes since midnight. The windows count as apart only
				// when one ends strictly before the other begins. Example: 08:00 to 09:00 against
				// 09:00 to 10:00 gives 540 < 540 false and 600 < 480 false, so they are not apart,
				// because touching windows share a minute.
				boolean apart = StopHour*60+StopMin<StartHour2*60+StartMin2||StopHour2*60+StopMin2<StartHour*60+StartMin;
				// The overlap branches run only for a day ticked in both windows and only when the
				// windows are not apart. Days are tested from Monday to Sunday, and the first
				// clash found shows its dialog and returns, so the user learns about one day at a
				// time.
				if(!apart&&cb_monday.isChecked()&&cb_monday2.isChecked()){
					String errTip = getResources().getString(R.string.extdev_repeat);
					// The message starts with the day box's own label text, followed by the shared
					// repeat text, so it names the clashing day in the layout's language.
					errTip = cb_monday.getText().toString()+errTip;
					// Overlap is detected by comparing hours, with minutes used only when hours
					// are equal. The first branch catches window 2 starting strictly inside window
					// 1's hours: 08:00 to 10:00 against 09:00 to 11:00 gives 9 < 10 and 9 > 8.
					if(StartHour2<StopHour&&StartHour2>StartHour){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour2==StopHour&&StartMin2<=StopMin){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour2<StopHour&&StopHour2>StartHour){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour2==StartHour&&StopMin2>=StartMin){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour<StopHour2&&StopHour>StartHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour<StopHour2&&StartHour>StartHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour==StartHour2||StopHour==StopHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}
				}
				// Tuesday repeats Monday's checks with Tuesday's two boxes; Wednesday through
				// Sunday below follow the same pattern, so a change to the overlap rules has to be
				// made in all seven blocks.
				if(!apart&&cb_tuesday.isChecked()&&cb_tuesday2.isChecked()){
					String errTip = getResources().getString(R.string.extdev_repeat);
					errTip = cb_tuesday.getText().toString()+errTip;
					if(StartHour2<StopHour&&StartHour2>StartHour){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour2==StopHour&&StartMin2<=StopMin){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour2<StopHour&&StopHour2>StartHour){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour2==StartHour&&StopMin2>=StartMin){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour<StopHour2&&StopHour>StartHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour<StopHour2&&StartHour>StartHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour==StartHour2||StopHour==StopHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}
				}
				if(!apart&&cb_wednesday.isChecked()&&cb_wednesday2.isChecked()){
					String errTip = getResources().getString(R.string.extdev_repeat);
					errTip = cb_wednesday.getText().toString()+errTip;
					if(StartHour2<StopHour&&StartHour2>StartHour){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour2==StopHour&&StartMin2<=StopMin){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour2<StopHour&&StopHour2>StartHour){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour2==StartHour&&StopMin2>=StartMin){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour<StopHour2&&StopHour>StartHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour<StopHour2&&StartHour>StartHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour==StartHour2||StopHour==StopHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}
				}
				if(!apart&&cb_thursday.isChecked()&&cb_thursday2.isChecked()){
					String errTip = getResources().getString(R.string.extdev_repeat);
					errTip = cb_thursday.getText().toString()+errTip;
					if(StartHour2<StopHour&&StartHour2>StartHour){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour2==StopHour&&StartMin2<=StopMin){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour2<StopHour&&StopHour2>StartHour){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour2==StartHour&&StopMin2>=StartMin){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour<StopHour2&&StopHour>StartHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour<StopHour2&&StartHour>StartHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour==StartHour2||StopHour==StopHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}
				}
				if(!apart&&cb_friday.isChecked()&&cb_friday2.isChecked()){
					String errTip = getResources().getString(R.string.extdev_repeat);
					errTip = cb_friday.getText().toString()+errTip;
					if(StartHour2<StopHour&&StartHour2>StartHour){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour2==StopHour&&StartMin2<=StopMin){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour2<StopHour&&StopHour2>StartHour){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour2==StartHour&&StopMin2>=StartMin){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour<StopHour2&&StopHour>StartHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour<StopHour2&&StartHour>StartHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour==StartHour2||StopHour==StopHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}
				}
				if(!apart&&cb_saturday.isChecked()&&cb_saturday2.isChecked()){
					String errTip = getResources().getString(R.string.extdev_repeat);
					errTip = cb_saturday.getText().toString()+errTip;
					if(StartHour2<StopHour&&StartHour2>StartHour){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour2==StopHour&&StartMin2<=StopMin){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour2<StopHour&&StopHour2>StartHour){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour2==StartHour&&StopMin2>=StartMin){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour<StopHour2&&StopHour>StartHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour<StopHour2&&StartHour>StartHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour==StartHour2||StopHour==StopHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}
				}
				if(!apart&&cb_sunday.isChecked()&&cb_sunday2.isChecked()){
					String errTip = getResources().getString(R.string.extdev_repeat);
					errTip = cb_sunday.getText().toString()+errTip;
					if(StartHour2<StopHour&&StartHour2>StartHour){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour2==StopHour&&StartMin2<=StopMin){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour2<StopHour&&StopHour2>StartHour){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour2==StartHour&&StopMin2>=StartMin){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StopHour<StopHour2&&StopHour>StartHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour<StopHour2&&StartHour>StartHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}else if(StartHour==StartHour2||StopHour==StopHour2){
						String title = "";
						String okText = getResources().getString(R.string.sure);
						MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
						return;
					}
				}
				// Reached only when every check above has passed. The keys written here start with
				// a capital letter, so the caller must read them under those exact names.
				Intent resultIntent = new Intent();

				Bundle bundle = new Bundle();
				bundle.putInt("StartHour", StartHour);
				bundle.putInt("StartMin", StartMin);
				bundle.putInt("StopHour", StopHour);
				bundle.putInt("StopMin", StopMin);
				bundle.putInt("StartHour2", StartHour2);
				bundle.putInt("StartMin2", StartMin2);
				bundle.putInt("StopHour2", StopHour2);
				bundle.putInt("StopMin2", StopMin2);
				
				// Flags are rebuilt from the boxes at this point, so ticks changed after start-up
				// are the ones returned, as 1 for ticked and 0 for not.
				Monday = cb_monday.isChecked() ? 1 : 0;
				Tuesday = cb_tuesday.isChecked() ? 1 : 0;
				Wednesday = cb_wednesday.isChecked() ? 1 : 0;
				Thursday = cb_thursday.isChecked() ? 1 : 0;
				Friday = cb_friday.isChecked() ? 1 : 0;
				Saturday = cb_saturday.isChecked() ? 1 : 0;
				Sunday = cb_sunday.isChecked() ? 1 : 0;
				
				Monday2 = cb_monday2.isChecked() ? 1 : 0;
				Tuesday2 = cb_tuesday2.isChecked() ? 1 : 0;
				Wednesday2 = cb_wednesday2.isChecked() ? 1 : 0;
				Thursday2 = cb_thursday2.isChecked() ? 1 : 0;
				Friday2 = cb_friday2.isChecked() ? 1 : 0;
				Saturday2 = cb_saturday2.isChecked() ? 1 : 0;
				Sunday2 = cb_sunday2.isChecked() ? 1 : 0;
				
				bundle.putInt("Monday", Monday);
				bundle.putInt("Tuesday", Tuesday);
				bundle.putInt("Wednesday", Wednesday);
				bundle.putInt("Thursday", Thursday);
				bundle.putInt("Friday", Friday);
				bundle.putInt("Saturday", Saturday);
				bundle.putInt("Sunday", Sunday);
				
				bundle.putInt("Monday2", Monday2);
				bundle.putInt("Tuesday2", Tuesday2);
				bundle.putInt("Wednesday2", Wednesday2);
				bundle.putInt("Thursday2", Thursday2);
				bundle.putInt("Friday2", Friday2);
				bundle.putInt("Saturday2", Saturday2);
				bundle.putInt("Sunday2", Sunday2);
				
				resultIntent.putExtras(bundle);
				
				// Result code 1 is what the caller receives on a successful confirm. The back
				// button path finishes without a result.
				AcAlarmTime.this.setResult(1, resultIntent);
				AcAlarmTime.this.finish();
			}else{
				String title = "";
				String errTip = getResources().getString(R.string.mooton_detect_time);
				String okText = getResources().getString(R.string.sure);
				MyDialog2.initMyDialogBy1Buttoon(AcAlarmTime.this, title, errTip, false, okText);
				return;
			}
			
			break;
		case R.id.add_dev_lin1:
			Intent intent6 = new Intent(this, AcAddExternalPairing.class);
			intent6.putExtra("add_dev_ext", add_dev_ext);
			intent6.putExtra("add_dev_mode", "code_add");
			this.startActivity(intent6);
			break;
		case R.id.add_dev_lin2:
			Intent intent7 = new Intent(this, AcAddExternalPairing.class);
			intent7.putExtra("add_dev_ext", add_dev_ext);
			this.startActivity(intent7);
			break;
			
		case R.id.tvStartTime:
			// The picker opens preset to the current start time of the first window. The field
			// changes only if the user confirms in the dialog.
			final Custom_TimePicker_Dialog startDlg = new Custom_TimePicker_Dialog(
					this, StartHour, StartMin);
			// The listener is registered through a static method on the dialog class before show
			// is called. Each picker case registers its own listener just before showing its
			// dialog, so the callback matches the label that was tapped.
			Custom_TimePicker_Dialog.SetDialogListener(new Custom_TimePicker_Dialog.TimePickerOkCancelDialogListener() {
				@Override
				public void ok() {
					// On ok, the dialog's hour and minute are copied into the fields read by the
					// confirm checks, and the label is redrawn through getTimeFormat.
					StartHour = startDlg.getHour();
					StartMin = startDlg.getMin();
					tvStartTime.setText(getTimeFormat(StartHour, StartMin));
				}
				// Cancel leaves the field and the label as they were.
				@Override
				public void cancel() {

				}
			});
			startDlg.bulider().show();
			break;
			
		case R.id.tvEndTime:
			// Same flow as the start picker, for the first window's stop time.
			final Custom_TimePicker_Dialog stopDlg = new Custom_TimePicker_Dialog(
					AcAlarmTime.this, StopHour, StopMin);
			Custom_TimePicker_Dialog.SetDialogListener(new Custom_TimePicker_Dialog.TimePickerOkCancelDialogListener() {
				@Override
				public void ok() {
					StopHour = stopDlg.getHour();
					StopMin = stopDlg.getMin();
					tvEndTime.setText(getTimeFormat(StopHour, StopMin));
				}
				@Override
				public void cancel() {
				}
			});
			stopDlg.bulider().show();
			break;
			
		case R.id.tvStartTime2:
			// Same flow, for the second window's start time.
			final Custom_TimePicker_Dialog startDlg2 = new Custom_TimePicker_Dialog(
					AcAlarmTime.this, StartHour2, StartMin2);
			Custom_TimePicker_Dialog.SetDialogListener(new Custom_TimePicker_Dialog.TimePickerOkCancelDialogListener() {
				@Override
				public void ok() {
					StartHour2 = startDlg2.getHour();
					StartMin2 = startDlg2.getMin();
					tvStartTime2.setText(getTimeFormat(StartHour2, StartMin2));
				}
				@Override
				public void cancel() {
				}
			});
			startDlg2.bulider().show();
			break;
			
		case R.id.tvEndTime2:
			// Same flow, for the second window's stop time.
			final Custom_TimePicker_Dialog stopDlg2 = new Custom_TimePicker_Dialog(
					AcAlarmTime.this, StopHour2, StopMin2);
			Custom_TimePicker_Dialog.SetDialogListener(new Custom_TimePicker_Dialog.TimePickerOkCancelDialogListener() {
				@Override
				public void ok() {
					StopHour2 = stopDlg2.getHour();
					StopMin2 = stopDlg2.getMin();
					tvEndTime2.setText(getTimeFormat(StopHour2, StopMin2));
				}
				@Override
				public void cancel() {
				}
			});
			stopDlg2.bulider().show();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Builds an HH:MM string by padding each part to two digits. Values from 0 to 9 get a leading
	 * "0" and larger values are formatted at width two, e.g. hour 7 and minute 5 give "07:05", and
	 * 14 and 30 give "14:30".
	 */
	private String getTimeFormat(int hour, int min){
		String hourStr;
		if(hour>9){
			hourStr = String.format("%2d", hour);
		}else{
			hourStr = "0"+hour;
		}

		String minStr;
		if(min>9){
			minStr = String.format("%2d", min);
		}else{
			minStr = "0"+min;
		}

		return hourStr+":"+minStr;
	}
	
	/**
	 * Loads the starting values from the launching intent and pushes them into the labels and
	 * boxes. It must run after findViews, and it is the only place the day fields are copied into
	 * the boxes.
	 */
	private void initData(){
		Bundle bundle = this.getIntent().getExtras();
		// With no extras, the fields keep their zero defaults, so both windows show 00:00 and
		// every box is left unticked.
		if(bundle != null){
			// Times are read under keys that start with a lower-case letter, unlike the keys
			// written on confirm. Bundle.getInt returns 0 for a missing key, so any value the
			// caller leaves out reads as midnight or as not ticked.
			StartHour = bundle.getInt("startHour");
			StartMin = bundle.getInt("startMin");
			StopHour = bundle.getInt("stopHour");
			StopMin = bundle.getInt("stopMin");
			Monday = bundle.getInt("Monday");
			Tuesday = bundle.getInt("Tuesday");
			Wednesday = bundle.getInt("Wednesday");
			Thursday = bundle.getInt("Thursday");
			Friday = bundle.getInt("Friday");
			Saturday = bundle.getInt("Saturday");
			Sunday = bundle.getInt("Sunday");
			
			StartHour2 = bundle.getInt("startHour2");
			StartMin2 = bundle.getInt("startMin2");
			StopHour2 = bundle.getInt("stopHour2");
			StopMin2 = bundle.getInt("stopMin2");
			Monday2 = bundle.getInt("Monday2");
			Tuesday2 = bundle.getInt("Tuesday2");
			Wednesday2 = bundle.getInt("Wednesday2");
			Thursday2 = bundle.getInt("Thursday2");
			Friday2 = bundle.getInt("Friday2");
			Saturday2 = bundle.getInt("Saturday2");
			Sunday2 = bundle.getInt("Sunday2");
		}
		
		// Labels are set here because the picker dialogs only update them on ok. Without this,
		// each label would keep its layout text until the user picks a time.
		tvStartTime.setText(getTimeFormat(StartHour, StartMin));
		tvEndTime.setText(getTimeFormat(StopHour, StopMin));
		tvStartTime2.setText(getTimeFormat(StartHour2, StartMin2));
		tvEndTime2.setText(getTimeFormat(StopHour2, StopMin2));
		// Only the value 1 ticks a box; 0, a missing key or any other number leaves it unticked.
		if(Monday==1){
			cb_monday.setChecked(true); 
		}else{
			cb_monday.setChecked(false);
		}
		if(Tuesday==1){
			cb_tuesday.setChecked(true); 
		}else{
			cb_tuesday.setChecked(false);
		}
		if(Wednesday==1){
			cb_wednesday.setChecked(true); 
		}else{
			cb_wednesday.setChecked(false);
		}
		if(Thursday==1){
			cb_thursday.setChecked(true); 
		}else{
			cb_thursday.setChecked(false);
		}
		if(Friday==1){
			cb_friday.setChecked(true); 
		}else{
			cb_friday.setChecked(false);
		}
		if(Saturday==1){
			cb_saturday.setChecked(true); 
		}else{
			cb_saturday.setChecked(false);
		}
		if(Sunday==1){
			cb_sunday.setChecked(true); 
		}else{
			cb_sunday.setChecked(false);
		}
		
		if(Monday2==1){
			cb_monday2.setChecked(true); 
		}else{
			cb_monday2.setChecked(false);
		}
		if(Tuesday2==1){
			cb_tuesday2.setChecked(true); 
		}else{
			cb_tuesday2.setChecked(false);
		}
		if(Wednesday2==1){
			cb_wednesday2.setChecked(true); 
		}else{
			cb_wednesday2.setChecked(false);
		}
		if(Thursday2==1){
			cb_thursday2.setChecked(true); 
		}else{
			cb_thursday2.setChecked(false);
		}
		if(Friday2==1){
			cb_friday2.setChecked(true); 
		}else{
			cb_friday2.setChecked(false);
		}
		if(Saturday2==1){
			cb_saturday2.setChecked(true); 
		}else{
			cb_saturday2.setChecked(false);
		}
		if(Sunday2==1){
			cb_sunday2.setChecked(true); 
		}else{
			cb_sunday2.setChecked(false);
		}
		
	}
}
