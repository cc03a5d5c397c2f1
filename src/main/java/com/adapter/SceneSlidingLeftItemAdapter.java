/*
 * Shows scene items in a list whose rows slide left to reveal two buttons. getView builds or
 * reuses each row, widens its main area to the screen width, picks an icon from the scene id, and
 * sends the three click targets to the listener along with the row position. The adapter also
 * listens to every row's sliding and remembers the one row that is open, so that starting a slide
 * on another row first pulls the open row back.
 */
package com.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.entity.SceneItem;
import com.briviren.ismsx.R;
import com.view.SlidingLeftViewGroup;

import common.util.Log;

import java.util.List;

public class SceneSlidingLeftItemAdapter extends BaseAdapter implements SlidingLeftViewGroup.OnSlideListener {
	
	protected static final String TAG = "SlidingLeftItemAdapter";
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Reset on every getView call, so it only points at the row being bound in that call.
	 */
	private ViewHolder holder;
	
	private List<SceneItem> list;
    
    private static final String G_TEXT = "g_text";
    private static final String G_CHANNEL = "g_channel";

	/**
	 * The row currently slid open, or null when none is open.
	 */
	private SlidingLeftViewGroup mSlidingItem;

	private SlidingAdapterInterface mListener;

	private PopupWindow popupWindow;

	public interface SlidingAdapterInterface {
		public void onListItemClick(int position);// 点击左边listview item 回调
		public void onSlideItemLeftClick(int position);// 点击右边button 1 回调
		public void onSlideItemRightClick(int position);// 点击右边button 2 回调
	}

	public SceneSlidingLeftItemAdapter(SlidingAdapterInterface listener, List<SceneItem> list) {
		// The listener must also be a Context, such as an Activity, or this cast throws
		// ClassCastException.
		this.mContext = (Context) listener;
		this.mListener = listener;
		this.list = list;
		this.mLayoutInflater = LayoutInflater.from(mContext);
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
		// The position itself is used as the id, so ids follow list order rather than the scene.
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = mLayoutInflater.inflate(R.layout.ac_scene_item, null);
			holder = new ViewHolder();
			holder.mListItem = (SlidingLeftViewGroup) convertView.findViewById(R.id.mymultiViewGroup);
			holder.mLL = (RelativeLayout) convertView.findViewById(R.id.item_ll);
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int w_screen = dm.widthPixels;
			// Setting the main area to the full screen width pushes the delete and top buttons
			// past the right edge until the row is slid left.
			ViewGroup.LayoutParams layoutParams = holder.mLL.getLayoutParams();
			layoutParams.width = w_screen;
			holder.mLL.setLayoutParams(layoutParams);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mInfo = (TextView) convertView.findViewById(R.id.info);
			holder.mDel = (Button) convertView.findViewById(R.id.delete);
			holder.mTop = (Button) convertView.findViewById(R.id.top);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SceneItem sceneItem = list.get(position);

		holder.mName.setText(sceneItem.getSceneName());
		// Ids 1 to 4 each map to a fixed icon; any other id, such as 7, falls to the custom icon.
		if(sceneItem.getSceneId() == 1){
			holder.image.setBackgroundResource(R.drawable.scene_mode_not_disturb);
		}
		else if(sceneItem.getSceneId() == 2){
			holder.image.setBackgroundResource(R.drawable.scene_mode_athome);
		}
		else if(sceneItem.getSceneId() == 3){
			holder.image.setBackgroundResource(R.drawable.scene_mode_leavehome);
		}	
		else if(sceneItem.getSceneId() == 4){
			holder.image.setBackgroundResource(R.drawable.scene_mode_auto);
		}	
		else{
			holder.image.setBackgroundResource(R.drawable.scene_mode_custom);
		}
		// Listeners are attached on every bind, not only at inflate, so a recycled row reports its
		// current position rather than the one it was built for.
		holder.mTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onSlideItemLeftClick(position);
			}
		});
		holder.mDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onSlideItemRightClick(position);

			}
		});
		holder.mLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onListItemClick(position);
			}
		});
		// Every row reports its slides back here, which is how mSlidingItem tracks the open row.
		holder.mListItem.setSlidingListener(this);

		return convertView;
	}

	@Override
	public void onSlideBack() {
		mSlidingItem = null;
	}

	@Override
	public void onSlideToLeft(SlidingLeftViewGroup item) {
		Log.i(TAG, "onSlideToLeft ==> item=" + item);
		mSlidingItem = item;
	}

	@Override
	public void onSlidingStart(SlidingLeftViewGroup item) {
		Log.i(TAG, "onSlidingStart ==> item=" + item);
		// Only a slide starting on a different row closes the open one; sliding the same row again
		// leaves it alone.
		if (mSlidingItem != null && item != null && mSlidingItem != item) {
			mSlidingItem.MoveBack(false);
		}
	}

	private class ViewHolder {
		private SlidingLeftViewGroup mListItem;
		public ImageView mButton;
		private RelativeLayout mLL;
		private Button mDel;
		public ImageView image;
		private TextView mName;
		private Button mTop;
		private TextView mInfo;
		private int mPos;
		public ImageView arrow;

	}

}
