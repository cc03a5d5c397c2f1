/*
 * Lists the external devices of a scene in rows that slide left to show a delete button. Each row
 * shows the device name, an icon and type label chosen by device type, and a checkbox reflecting
 * the device's on/off value. Delete and row-body clicks go to the SlidingAdapterInterface listener
 * with the row position. The OnSlideListener callbacks keep at most one row slid open at a time.
 */
package com.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.activity.AcSceneExtDev;
import com.bean.SceneExtDev;
import com.briviren.ismsx.R;
import com.view.SlidingLeftViewGroup;

import common.util.Log;

import java.util.List;

public class SceneExtDevSlidingLeftItemAdapter extends BaseAdapter implements
SlidingLeftViewGroup.OnSlideListener {

	private final static String G_TEXT = "g_text";
	private final static String G_CHANNEL = "g_channel";
	/**
	 * Shared across getView calls and only valid during one call, which sets it from a new holder
	 * or from the recycled view's tag.
	 */
	private ViewHolder holder;
    private PopupWindow popupWindow;
	protected static final String TAG = "SceneExtDevSlidingLeftItemAdapter";
	private LayoutInflater mLayoutInflater;
	/**
	 * Row currently slid open, or null; set by onSlideToLeft and cleared by onSlideBack.
	 */
	private SlidingLeftViewGroup mSlidingItem;
	private SlidingAdapterInterface mListener;
	private Context mContext;
	private List<SceneExtDev> list;
	public interface SlidingAdapterInterface {
		void onSlideItemRightClick(int pos);

		void onSlideItemLeftClick(int pos);

		void onListItemClick(int pos);
	}

	/**
	 * The listener doubles as the Context, so it must be a Context implementation such as the
	 * hosting activity, or the cast throws ClassCastException.
	 */
	public SceneExtDevSlidingLeftItemAdapter(
			SlidingAdapterInterface mSlid,
			final List<SceneExtDev> sceneExtDevList) {
		mContext = (Context) mSlid;
		mListener = mSlid;
		this.list = sceneExtDevList;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.ac_scene_extdev_item, null);
			holder = new ViewHolder();
			holder.mListItem = (SlidingLeftViewGroup) convertView
					.findViewById(R.id.mymultiViewGroup);
			holder.mLL = (LinearLayout) convertView.findViewById(R.id.item_ll);
			// Forces the row width to the screen width in pixels; this is done once, when the row
			// is first inflated.
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int w_screen = dm.widthPixels;
			ViewGroup.LayoutParams layoutParams = holder.mLL.getLayoutParams();
			layoutParams.width = w_screen;
			/** 设置布局 和当前手机分辨率匹配 */
			holder.mLL.setLayoutParams(layoutParams);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.dev_type = (TextView) convertView.findViewById(R.id.dev_type);
			holder.mDel = (Button) convertView.findViewById(R.id.delete);
			holder.arrow =(Button) convertView.findViewById(R.id.arrow);
			holder.extDevSwitch =(CheckBox) convertView.findViewById(R.id.extDevSwitch);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			}
		// 设置显示效果
		SceneExtDev sceneItem = list.get(position);

		holder.mName.setText(sceneItem.getSceneExtDevName());
		
		//按开关状态设置多选框
		if(sceneItem.getSceneExtDevSwitch()==1)
		{
			holder.extDevSwitch.setChecked(true);
		}
		else{
			holder.extDevSwitch.setChecked(false);
		}

		Log.i(TAG, "getView ==> name ="+list.get(position).getSceneExtDevName()
				+" id ="+list.get(position).getSceneExtDevID()
				+" extDevSwitch="+list.get(position).getSceneExtDevSwitch());
		// Types 1 to 6, 9 and 10 have an icon and label; any other type clears both, so no stale
		// image or text stays on a recycled row.
		if(sceneItem.getSceneExtDevType() == 1){
			holder.image.setBackgroundResource(R.drawable.add_external_door);
			holder.dev_type.setText(R.string.add_external_door);
		}else if(sceneItem.getSceneExtDevType() == 2){
			holder.image.setBackgroundResource(R.drawable.add_external_pir);
			holder.dev_type.setText(R.string.add_external_pir);
		}else if(sceneItem.getSceneExtDevType() == 3){
			holder.image.setBackgroundResource(R.drawable.add_external_gun);
			holder.dev_type.setText(R.string.add_external_gun);
		}else if(sceneItem.getSceneExtDevType() == 4){
			holder.image.setBackgroundResource(R.drawable.add_external_smoke);
			holder.dev_type.setText(R.string.add_external_smoke);
		}else if(sceneItem.getSceneExtDevType() == 5){
			holder.image.setBackgroundResource(R.drawable.add_external_socket);
			holder.dev_type.setText(R.string.add_external_socket);
		}else if(sceneItem.getSceneExtDevType() == 6){
			holder.image.setBackgroundResource(R.drawable.add_external_light);
			holder.dev_type.setText(R.string.add_external_light);
		}
		else if(sceneItem.getSceneExtDevType() == 10){
			holder.image.setBackgroundResource(R.drawable.add_external_gas);
			holder.dev_type.setText(R.string.add_external_gas);
		}
		else if(sceneItem.getSceneExtDevType() == 9){
			holder.image.setBackgroundResource(R.drawable.add_external_control);
			holder.dev_type.setText(R.string.add_external_control);
		}
		else{
			holder.image.setBackgroundResource(0);
			holder.dev_type.setText("");
		}
		// Captured per bind; the listeners below are replaced on every bind, so the captured
		// position always matches the row's current data.
		final int pp = position;
		
		// With the static scene ID at 1 the row body is disabled, so the click listener below does
		// not fire for it.
		if (AcSceneExtDev.scenes_id == 1) {
			holder.mLL.setEnabled(false);
		}
		holder.mDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onSlideItemRightClick(pp);
			}
		});

		holder.mLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onListItemClick(pp);
			}
		});
		
		// The arrow only logs a message when clicked.
		holder.arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			   Log.i(TAG, "setEnabled(true)");
			}
		});

		// Sets the adapter as the slide listener of each row, so it can close the previously open
		// row.
		holder.mListItem.setSlidingListener(this);

		return convertView;
	}


	@Override
	public void onSlideBack() {
		mSlidingItem = null;
	}

	@Override
	public void onSlideToLeft(SlidingLeftViewGroup item) {
		mSlidingItem = item;
	}

	@Override
	public void onSlidingStart(SlidingLeftViewGroup item) {
		// When a different row starts sliding, the open one is moved back, so only one row shows
		// its delete button.
		if (mSlidingItem != null && item != null && mSlidingItem != item) {
			mSlidingItem.MoveBack(false);
		}
	}

	private class ViewHolder {
		private SlidingLeftViewGroup mListItem;
		private Button mDel;
		private LinearLayout mLL;
		private int mPos;
		private TextView mName;
		private TextView dev_type;
		private CheckBox extDevSwitch;
		public ImageView image;
		public Button arrow;
	}
}
