/*
 * Binds a list of ExternalDevBean entries into rows where the user picks devices for a scene and
 * sets each device's manual switch. getView fills each row from its bean and from the set of rows
 * picked in this adapter. setupHolder then attaches click listeners that write the choices back
 * into the same beans, so the caller reads the result from the list it passed in. A row already
 * flagged as added elsewhere is locked unless it was picked here, and 24-hour alarm devices are
 * locked with their switch hidden.
 */
package com.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.activity.AcAddSceneDevList;
import com.bean.ExternalDevBean;
import com.briviren.ismsx.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddSceneDevListAdapter extends BaseAdapter {
	private String TAG = this.getClass().getSimpleName();
	private List<ExternalDevBean> list;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Beans the user picked through this adapter; membership relies on ExternalDevBean's equals
	 * and hashCode. It tells an isAddChecked of 1 set by a click here apart from one that came
	 * with the data, because the click handler sets that flag too.
	 */
	private Set<ExternalDevBean> userChecked = new HashSet<ExternalDevBean>();

	public AddSceneDevListAdapter(Context context, List<ExternalDevBean> list) {
		mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.scene_add_extdev_list_item, null);
			holder.extDevName = (RadioButton) convertView.findViewById(R.id.extDevName);
			holder.extDevImg = (ImageView) convertView.findViewById(R.id.extDevImg);
			holder.extDevSwitch = (CheckBox) convertView.findViewById(R.id.extDevSwitch);
			holder.extDevEnable = (TextView) convertView.findViewById(R.id.extDevEnable);

			convertView.setTag(holder);
		} else {
			// Recycled rows keep the previous row's widget state, which is why the branches below
			// reset the checked, selected, enabled and visibility states on each bind.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.extDevName.setText(list.get(position).getExternalName());
		int extDevType = list.get(position).getnType();
		// The icon set depends on the static AcAddSceneDevList.DevType. Only types 2, 3, 4 and 10
		// differ between the two sets. An unlisted type shows no image.
		holder.extDevImg.setImageDrawable(null);
		if("IPC".equals(AcAddSceneDevList.DevType))
		{
			if (extDevType == 1) {
				holder.extDevImg.setImageResource(R.drawable.add_external_door);
			} else if (extDevType == 2) {
				holder.extDevImg.setImageResource(R.drawable.add_external_pir );
			} else if (extDevType == 3) {
				holder.extDevImg.setImageResource(R.drawable.add_external_gun);
			} else if (extDevType == 4) {
				holder.extDevImg.setImageResource(R.drawable.add_external_smoke);
			} else if (extDevType == 5) {
				holder.extDevImg.setImageResource(R.drawable.add_external_socket);
			} else if (extDevType == 6) {
				holder.extDevImg.setImageResource(R.drawable.add_external_light);
			}else if(extDevType==10){
				holder.extDevImg.setImageResource(R.drawable.add_external_gas);
			}
			else if(extDevType==9){
				holder.extDevImg.setImageResource(R.drawable.add_external_control);
			}
		}
		else
		{
			if (extDevType == 1) {
				holder.extDevImg.setImageResource(R.drawable.add_external_door);
			} else if (extDevType == 2) {
				holder.extDevImg.setImageResource(R.drawable.add_external_pir_dvr);
			} else if (extDevType == 3) {
				holder.extDevImg.setImageResource(R.drawable.add_external_siren_dvr);
			} else if (extDevType == 4) {
				holder.extDevImg.setImageResource(R.drawable.add_external_smoke_dvr);
			} else if (extDevType == 5) {
				holder.extDevImg.setImageResource(R.drawable.add_external_socket);
			} else if (extDevType == 6) {
				holder.extDevImg.setImageResource(R.drawable.add_external_light);
			}else if(extDevType==10){
				holder.extDevImg.setImageResource(R.drawable.add_external_smoke_dvr);
			}
			else if(extDevType==9){
				holder.extDevImg.setImageResource(R.drawable.add_external_control);
			}
		}
		// A manualStatus of 1 shows the switch on; any other value, including the 2 written by the
		// switch listener, shows it off.
		int extDevSwitch = list.get(position).getManualStatus();
		boolean Enable = list.get(position).isForeverAlarm();
		Log.i(TAG, "foreverAlarm="+Enable);
		// Example: a bean loaded with isAddChecked 1 and absent from userChecked is shown checked
		// but disabled, with the existing-scene label. A bean picked here also has isAddChecked 1
		// but is in userChecked, so this test fails and its row stays editable.
		if (list.get(position).getIsAddChecked() == 1 && !userChecked.contains(list.get(position))) {//已添加到其它场景
			holder.extDevName.setChecked(true);
			holder.extDevName.setSelected(true);
			holder.extDevName.setEnabled(false);
			holder.extDevEnable.setVisibility(View.VISIBLE);
			holder.extDevSwitch.setVisibility(View.GONE);
			holder.extDevEnable.setText(mContext.getResources().getString(R.string.scene_add_existing));//已添加到其它场景
		} else {//未添加到其它场景
			// In this branch the radio mark comes only from userChecked.
			boolean picked = userChecked.contains(list.get(position));
			holder.extDevName.setChecked(picked);
			holder.extDevName.setSelected(picked);
			if (Enable) { //24Hour
				holder.extDevEnable.setVisibility(View.VISIBLE);
				holder.extDevEnable.setText(mContext.getResources().getString(R.string.ext_forever_alarm));
				holder.extDevSwitch.setVisibility(View.GONE);
				// A disabled radio button does not receive clicks, so a 24-hour alarm device
				// cannot be picked.
				holder.extDevName.setEnabled(false);
			} else { //Enaled
				holder.extDevEnable.setVisibility(View.GONE);
				holder.extDevSwitch.setVisibility(View.VISIBLE);
				holder.extDevName.setEnabled(true);
				if (extDevSwitch == 1) {
					holder.extDevSwitch.setChecked(true);
				} else {
					holder.extDevSwitch.setChecked(false);
				}
			}
		}
		// Listeners are set on every bind, not only at inflation, because they capture the current
		// position. A recycled view would otherwise report clicks for the row it first showed.
		setupHolder(holder, convertView, position);
		return convertView;
	}

	private void setupHolder(final ViewHolder holder, View view, final int position) {
		holder.extDevName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "extDevChecked.isChecked() = " + holder.extDevName.isChecked() + " holder.extDevChecked.isSelected() = " + holder.extDevName.isSelected());
				// Selected state drives the toggle, not checked state, because a RadioButton only
				// turns itself on when clicked. isChecked is therefore already true here and
				// cannot signal a click meant to unpick the row.
				if (holder.extDevName.isSelected()) {
					holder.extDevName.setChecked(false);
					holder.extDevName.setSelected(false);
					// The bean flag and userChecked change together, so getView shows the same
					// pick after the row scrolls away and back.
					list.get(position).setIsAddChecked(0);
					userChecked.remove(list.get(position));
				} else {
					holder.extDevName.setChecked(true);
					holder.extDevName.setSelected(true);
					list.get(position).setIsAddChecked(1);
					userChecked.add(list.get(position));
				}
				Log.i(TAG, "afterClick ==> extDevChecked.isChecked() = " + holder.extDevName.isChecked() + " holder.extDevChecked.isSelected() = " + holder.extDevName.isSelected() + " IsAddChecked="+list.get(position).getIsAddChecked());
			}
		});
		holder.extDevSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "extDevSwitch.isChecked() = " + holder.extDevSwitch.isChecked() + " holder.extDevSwitch.isSelected() = " + holder.extDevSwitch.isSelected());
				// The CheckBox toggles itself before onClick runs, so isChecked is already the new
				// state: on maps to manualStatus 1 and off maps to 2.
				if (holder.extDevSwitch.isChecked()) {
					holder.extDevSwitch.setChecked(true);
					list.get(position).setManualStatus(1);
				} else {
					holder.extDevSwitch.setChecked(false);
					list.get(position).setManualStatus(2);
				}

			}
		});
	}

	/**
	 * Caches a row's widgets in the view tag so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		public RadioButton extDevName;
		public CheckBox extDevSwitch;
		public TextView extDevEnable;
		public ImageView extDevImg;
	}

}
