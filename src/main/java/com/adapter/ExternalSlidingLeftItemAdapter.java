/*
 * Shows external devices as rows inside a SlidingLeftViewGroup, each with a name, a 24-hour alarm
 * line, a type icon and two buttons. Clicks on the two buttons and on the row body are passed by
 * position to the owning screen through SlidingAdapterInterface. The adapter also receives every
 * row's slide events and remembers the one row currently slid left. When another row starts
 * sliding, the remembered row is moved back.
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

import com.activity.AcExternalDev;
import com.bean.ExternalDevBean;
import com.briviren.ismsx.R;
import com.view.SlidingLeftViewGroup;

import common.util.Log;

import java.util.List;

public class ExternalSlidingLeftItemAdapter extends BaseAdapter implements SlidingLeftViewGroup.OnSlideListener{
	protected static final String TAG = "SlidingLeftItemAdapter";

	/**
	 * Callbacks the owning screen implements. Each argument passed in is a row position, including
	 * the one for onListItemClick's id.
	 */
	public interface SlidingAdapterInterface{
		void onSlideItemLeftClick(int pos);
		void onSlideItemRightClick(int pos);
		void onListItemClick(int id);
	}

	private SlidingAdapterInterface mListener;

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private static final String G_TEXT = "g_text";
	private static final String G_CHANNEL = "g_channel";
	private List<ExternalDevBean> list;
	private PopupWindow popupWindow;
	/**
	 * A single holder field shared by all rows; getView reassigns it on each call, and the click
	 * listeners capture position rather than this field.
	 */
	private ViewHolder holder;
	private AcExternalDev acExternalDev;
	private class ViewHolder {
		public ImageView image;
		private TextView mName;
		private TextView mInfo;
		private SlidingLeftViewGroup mListItem;
		private Button mDel;
		private Button mTop;
		private RelativeLayout mLL;
		private int mPos;
	}

	/**
	 * The row last reported as slid left, or null after a slide back; it is used to close that row
	 * when a different row starts sliding.
	 */
	private SlidingLeftViewGroup mSlidingItem;

	public ExternalSlidingLeftItemAdapter(SlidingAdapterInterface activity, List<ExternalDevBean> list){
		// The caller must be both a Context and a SlidingAdapterInterface, or this cast fails.
		mContext = (Context) activity;
		mListener = activity;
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
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.external_dev_item, null);
			holder = new ViewHolder();
			holder.mListItem = (SlidingLeftViewGroup) convertView.findViewById(R.id.mymultiViewGroup);
			holder.mLL = (RelativeLayout)convertView.findViewById(R.id.item_ll);
			//获取屏幕宽度
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int w_screen = dm.widthPixels;
			//条目内容宽度设为屏幕宽度
			ViewGroup.LayoutParams  layoutParams= holder.mLL.getLayoutParams();
			// Layout params take pixels, so widthPixels can be assigned directly. This runs only
			// at inflation, because recycled rows keep the width.
			layoutParams.width=w_screen;
			holder.mLL.setLayoutParams(layoutParams);
			
			holder.image=(ImageView)convertView.findViewById(R.id.image);
			holder.mName = (TextView)convertView.findViewById(R.id.name);
			holder.mInfo = (TextView)convertView.findViewById(R.id.info);
			holder.mDel = (Button)convertView.findViewById(R.id.delete);
			holder.mTop = (Button)convertView.findViewById(R.id.top);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExternalDevBean externalDevBean = list.get(position);
		holder.mName.setText(mContext.getString(R.string.ext_name)+list.get(position).getExternalName());
		// The info line joins one prefix with one of two texts, chosen by isForeverAlarm.
		if(externalDevBean.isForeverAlarm())
		holder.mInfo.setText(mContext.getString(R.string.ext_forever) + mContext.getString(R.string.ext_forever_alarm));
		else
			holder.mInfo.setText(mContext.getString(R.string.ext_forever) + mContext.getString(R.string.ext_forever_disalarm));
		Log.i(TAG, "externalDevBean.getnType()="+externalDevBean.getnType());
		// devType 2 picks the _dvr icons. An unlisted type shows no icon.
		holder.image.setBackgroundResource(0);
		// Outside devType 2, types 2, 3, 4 and 10 use the plain icons, while types 1, 5, 6 and 9
		// use the same icon in both sets.
		if (AcExternalDev.devType == 2) {
			if (externalDevBean.getnType() == 1) {
				holder.image.setBackgroundResource(R.drawable.add_external_door);
			} else if (externalDevBean.getnType() == 2) {
				holder.image.setBackgroundResource(R.drawable.add_external_pir_dvr);
			} else if (externalDevBean.getnType() == 3) {
				holder.image.setBackgroundResource(R.drawable.add_external_siren_dvr);
			} else if (externalDevBean.getnType() == 4) {
				holder.image.setBackgroundResource(R.drawable.add_external_smoke_dvr);
			} else if (externalDevBean.getnType() == 5) {
				holder.image.setBackgroundResource(R.drawable.add_external_socket);
			} else if (externalDevBean.getnType() == 6) {
				holder.image.setBackgroundResource(R.drawable.add_external_light);
			}else if (externalDevBean.getnType() == 10) {
				holder.image.setBackgroundResource(R.drawable.add_external_smoke_dvr);
			}else if (externalDevBean.getnType() == 9) {
				holder.image.setBackgroundResource(R.drawable.add_external_control);
			}
		}else{
			if (externalDevBean.getnType() ==1) {
				holder.image.setBackgroundResource(R.drawable.add_external_door);
			} else if (externalDevBean.getnType() == 2) {
				holder.image.setBackgroundResource(R.drawable.add_external_pir);
				
			} else if (externalDevBean.getnType() == 3) {
				holder.image.setBackgroundResource(R.drawable.add_external_gun);
				
			} else if (externalDevBean.getnType() == 4) {
				holder.image.setBackgroundResource(R.drawable.add_external_smoke);
				
			} else if (externalDevBean.getnType() == 5) {
				holder.image.setBackgroundResource(R.drawable.add_external_socket);
				
			} else if (externalDevBean.getnType() == 6) {
				holder.image.setBackgroundResource(R.drawable.add_external_light);
			}else if (externalDevBean.getnType() == 10) {
				holder.image.setBackgroundResource(R.drawable.add_external_gas);
				
			}else if (externalDevBean.getnType() == 9) {
				holder.image.setBackgroundResource(R.drawable.add_external_control);
				
			}
		}
		// Listeners are replaced on every bind so they carry the current position; mTop maps to
		// the left callback and mDel to the right one.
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
		
		// Every row reports its slides to this adapter, which is how one open row can be tracked
		// across the whole list.
		holder.mListItem.setSlidingListener(this);
		return convertView;
	}

	@Override
	public void onSlideBack() {
		// Clears the record whichever row slid back.
		mSlidingItem = null;
	}

	@Override
	public void onSlideToLeft(SlidingLeftViewGroup item) {
		mSlidingItem = item;
	}

	@Override
	public void onSlidingStart(SlidingLeftViewGroup item) {
		// Example: row A is open and the user starts dragging row B. A is non-null and differs
		// from B, so A.MoveBack(false) runs. Dragging A again does nothing here, and the record
		// only changes to B once onSlideToLeft reports B.
		if(mSlidingItem != null && item != null && mSlidingItem != item){
			mSlidingItem.MoveBack(false);
		}
	}
}
