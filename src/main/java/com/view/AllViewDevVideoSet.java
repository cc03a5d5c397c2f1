/*
 * Hosts a grid of video panes, one per channel slot, and arranges them as 1, 4, 9 or 16 panes
 * while paging through the device's channels. The call order matters: setChannelView and
 * setChannelMax set the pane count and channel limit, then init(listener) reads the screen size
 * and builds the panes. After that, changeView picks the pane count and page, and the next
 * onLayout places the panes using mFirstIndex, nowViewNumber and mTouchAction. playViews and
 * playByChannel start the sources, and focus-related calls such as audio, talk, recording,
 * snapshots and remote control all act on focusVideoView. A touch listener shared by every pane
 * turns double taps, pinches and horizontal swipes into changeView and paging calls, and the
 * panes' stream callbacks are passed on to the viewCallBack listener.
 */
package com.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.AppConfig;
import com.sydefen.comm.EyeRemoteCommand;
import com.sydefen.comm.SourceIdent;
import com.briviren.ismsx.R;
import com.video.h264lt.EyeVideoViewAndTutk;
import com.video.h264lt.EyeVideoView;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EyeSetting;
import common.util.Utils;

import java.util.ArrayList;

public class AllViewDevVideoSet extends RelativeLayout implements EyeVideoView.EyeVideoCallBack {

    private final boolean DEBUG = true;
    private final String TAG = "AllViewSet";
    /**
     * Notified from onSizeChanged with the new width and height of this layout.
     */
    public interface SizeChangeListener{
        void sizeChanged(int w,int h);
    }
    /**
     * Set to true when a double tap switches to the single-pane view and to false when a double
     * tap returns to the previous grid.
     */
    public boolean isSinglePicture;
    private int defaultW,defaultH;
    /**
     * Screen width and height in pixels, read from the default display in init.
     */
    private int windowW;
    private int windowH;
    /**
     * Number of panes that initView creates and the bound of every loop over mVideoViewSet;
     * setChannelView changes it, but the array length is fixed when initView runs.
     */
    private int viewTotal = AppConfig.ViewTotal;
    /**
     * Pane index shown in the first cell of the current page; paging moves it in steps of
     * nowViewNumber, and a pane is visible when mFirstIndex <= index < mFirstIndex +
     * nowViewNumber.
     */
    private int mFirstIndex = 0;                        //0,4,8,12
    /**
     * Panes per page; it stays 0 until a changeView call, and onLayout places panes only when it
     * is 1, 4, 9 or 16.
     */
    private int nowViewNumber = 0;
    private int singleIndex = 0;
    /**
     * Limit used when a pinch steps mViewNumIndex upward: reaching it wraps the index back to 1.
     */
    private final int VIEW_ARRAY_MAX = 2;
    /**
     * Pane counts per layout; mViewNumIndex and mPreViewNumIndex are positions in this array.
     */
    private final int[] VIEW = new int[]{1,4,9,16};
    /**
     * Current and previous positions in VIEW; a double tap in single-pane mode uses the previous
     * one to return to the earlier grid.
     */
    private int mViewNumIndex =0;
    private int mPreViewNumIndex =0;
    /**
     * Panes in creation order. Loops read each pane's getIndex() and then address the array by
     * that value, so slot i and the pane reporting index i are treated as the same pane.
     */
    private EyeVideoView[] mVideoViewSet = null;
    /**
     * Target of every focus operation (audio, talk, record, snapshot, remote control, stream
     * type); initView sets it to pane 0 and setFoceView changes it.
     */
    private EyeVideoView focusVideoView = null;
    private GestureDetector detector;
    /**
     * Makes onLayout re-place the panes even when the bounds did not change; changeView, turnViews
     * and playViewsWithAnimation set it, and onLayout clears it.
     */
    private boolean isUpdateLayout = false;
    private SizeChangeListener sizeChangeListener;
    /**
     * Number of channels the device has; paging never moves mFirstIndex to or past it, panes at or
     * above it are not started, and a value of 0 or 1 forces the single-pane layout.
     */
    private int mDevChanMax = 1;
    private Context mContext;
    private viewCallBack mListener;
    private String mDeviceName = null;
    /**
     * Read by onLayout: TACTION_FULL stretches the focused pane over the whole area, while a turn
     * action shifts mFirstIndex by one page and is then reset to TACTION_NONE so it is applied
     * only once.
     */
    private TouchAction mTouchAction = TouchAction.TACTION_NONE;
    private boolean setAudio;
    /**
     * Created in initView and shared by every pane, so its gesture state covers whichever pane was
     * touched last; stopPlay resets its modes.
     */
    viewTouchListener viewTouchListener = null;
    /**
     * Bounds from the most recent onLayout call; the touch listener derives its swipe threshold
     * from their width.
     */
    private int layoutLeft,layoutTop,layoutRight,layoutBottom;
    /**
     * Keeps the device records; updateRecord and getSettingIdent delegate to it.
     */
    private EyeSetting mSetting = new EyeSetting(getContext());
    private boolean isFullSreen = false;
    /**
     * 构造方法
     *
     * @param context    环境上下文
     */
    public AllViewDevVideoSet(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 构造方法
     *
     * @param context  环境上下文
     * @param attrs   Android自选参数
     */
    public AllViewDevVideoSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * 获取设备名称
     */
    public String getDevName() {
        return mDeviceName;
    }

    /**
     * 设置设备名称
     *
     * @param deviceName  设备名称
     */
    public void setDevName(String deviceName) {
        mDeviceName = deviceName;
    }

    /**
     * 开始播放，实际动作為空
     * @see AllViewDevVideoSet
     */
    public void startPlay() {
    };

    /**
     * 停止播放
     * @see AllViewDevVideoSet
     */
    public void stopPlay() {
        // Stops the source of every pane and clears the touch modes; any exception, including the
        // one thrown when init has not yet built the array, is caught and printed.
        try{
            for (int i = 0; i < viewTotal; i++) {
                mVideoViewSet[i].stopSource(true);
            }
            if(viewTouchListener != null)
                viewTouchListener.setTouchMode2none();;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     * @see AllViewDevVideoSet
     */
    public void pausePlay(){
        // Only sets each pane's pause flag; the sources stay connected, and rePlay clears the flag
        // again.
        for (int i = 0; i < viewTotal; i++) {
            mVideoViewSet[i].setPause(true);
        }
    }

    /**
     * 再次播放
     * @see AllViewDevVideoSet
     */
    public void rePlay(){
        for (int i = 0; i < viewTotal; i++) {
            mVideoViewSet[i].setPause(false);
        }
    }

    /**
     * 更新记录
     * @param record 设备信息记录
     * @see AllViewDevVideoSet
     */
    public boolean updateRecord(String record) {
        // Returns whatever EyeSetting.setDeviceInfo reports for this record.
        return mSetting.setDeviceInfo(record);
    }

    /**
     *
     * @param chanIndex 要取得的頻道号
     * @return ident 返回频道编号，类SourceIdent
     * @see AllViewDevVideoSet
     */
    public SourceIdent getSettingIdent(byte chanIndex){
        SourceIdent ident = mSetting.getSettingIdent(chanIndex);
        return ident;
    }

    /**
     *
     * @param cnt 视图总数
     * @see AllViewDevVideoSet
     */
    public void setChannelView(int cnt) {
        // Has to be called before init, because initView sizes the pane array from this value.
        viewTotal = cnt;
    }

    /**
     *
     * @param listener 类viewCallBack的对象
     * @see AllViewDevVideoSet
     */
    public void init(viewCallBack listener){
        // The listener is stored before initView runs, because initView focuses pane 0 through
        // setFoceView, and that calls the listener without a null check.
        mListener = listener;
        WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        windowW = point. x;
        windowH = point. y;
        initView();
    }

    /**
     * 初始化
     * @see AllViewDevVideoSet
     */
    private void initView() {
        // The gesture detector is fed every touch from the pane listener, so a confirmed single
        // tap reaches the listener's onSigleClick.
        detector = new GestureDetector(mContext, new VideoGestureListener());
        Log.d(TAG, "initView ");
        // Each pane is created with its slot number as its index, gets the unfocused background
        // and the shared touch listener.
        mVideoViewSet = new EyeVideoView[viewTotal];
        viewTouchListener = new viewTouchListener();
        for (int i = 0; i < viewTotal; i++) {
            mVideoViewSet[i] = new EyeVideoViewAndTutk(mContext,i);
            mVideoViewSet[i].setBackgroundResource(R.drawable.fourview_0);
            this.addView(mVideoViewSet[i]);
            mVideoViewSet[i].setOnTouchListener(viewTouchListener);
        }
        // Pane 0 becomes the focus, so the listener receives its ident and button state right
        // after init.
        setFoceView(mVideoViewSet[0]);
        setBackground(this.getResources().getConfiguration());
    }

    /**
     *
     * @param devChanMax 频道最大量
     * @see AllViewDevVideoSet
     */
    public void setChannelMax(int devChanMax) {
        mDevChanMax = devChanMax;
    }

    public int getViewFirstIndex() {
        return mFirstIndex;
    }

    /**
     * 按当前画面数布局各视频窗口
     *
     * @param changed  布局是否改变
     * @param l 左
     * @param t 上
     * @param r 右
     * @param b 下
     * @see AllViewDevVideoSet
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
            
        // The bounds are saved on every call, even when nothing is re-placed, so the swipe
        // threshold in the touch listener follows the current width.
        layoutLeft = l;
        layoutTop = t;
        layoutRight = r;
        layoutBottom = b;
       
        // super.onLayout first places the children by the RelativeLayout rules; the branches below
        // then overwrite the bounds of the panes they handle.
        if (changed || isUpdateLayout) {
            isUpdateLayout = false;
            super.onLayout(changed, l, t, r, b);
            Log.d(TAG, "onLayout " + l + t + r + b);
            Log.i(TAG, "onLayout " + mTouchAction);
            
            // Four panes: in full mode the focused pane covers the whole area and all others are
            // hidden and paused; otherwise a 2x2 grid is built from half of the width and height.
            if (nowViewNumber == 4) {
            	if (mTouchAction == TouchAction.TACTION_FULL) {
            		focusVideoView.setPause(false);
            		focusVideoView.setVisibility(View.VISIBLE);
            		focusVideoView.layout(l, t, r, b);
            		focusVideoView.bringToFront();
            		Log.e(TAG,"快速双击=======>TouchAction.TACTION_FULL");
            		for (int i = 0; i < viewTotal; i++) {
            			int index = mVideoViewSet[i].getIndex();
            			if(index != focusVideoView.getIndex()){
            				mVideoViewSet[index].setVisibility(View.GONE);
        					mVideoViewSet[index].setPause(true);
            			}
            		}
            	}else{
            		// Example: l=0, t=0, r=800, b=600 gives w=800 and h=600, so cell 1 is
            		// (400,0,800,300) and cell 2 is (0,300,400,600).
            		int w = r - l;
            		int h = b - t;
            		int[][] pLay = {  {l, 			   t,     		      w*1/2+l,  		  h*1/2+t}, 
                            {w*1/2+l,  t,                     r,                 h*1/2+t}, 
                            {l,                h*1/2+t,              w*1/2+l,  				  b}, 
                            {w*1/2+l,  h*1/2+t,               r,                           b},};
            		int[][] pLayReverse = { {l, 			   h*1/2+t,  		      w*1/2+l,  	      b}, 	
            				{l, 			   t,     		      w*1/2+l,  	      h*1/2+t},      
							{w*1/2+l,  h*1/2+t,               r,                           b},
							{w*1/2+l,  t,                     r,                 h*1/2+t},  };
            		for (int i = 0; i < viewTotal; i++) {
            			int index = mVideoViewSet[i].getIndex();
            			// Only panes in the current page are shown; k = index - mFirstIndex picks
            			// the cell, from 0 to 3.
            			if(index >= mFirstIndex && index < mFirstIndex + nowViewNumber){
            				int k = index-mFirstIndex;
            				mVideoViewSet[index].setVisibility(View.VISIBLE);
            				mVideoViewSet[index].layout(pLay[k][0], pLay[k][1], pLay[k][2], pLay[k][3]);
            			}else{
            				mVideoViewSet[index].setVisibility(View.GONE);
            			}
            		}
				}
            } else if (nowViewNumber == 9) {
            	// Nine panes: full mode works as in the four-pane case; otherwise a pending turn
            	// action is applied once, before the grid is built.
            	if (mTouchAction == TouchAction.TACTION_FULL) {
            		focusVideoView.setPause(false);
            		focusVideoView.setVisibility(View.VISIBLE);
            		focusVideoView.layout(l, t, r, b);
            		focusVideoView.bringToFront();
            		for (int i = 0; i < viewTotal; i++) {
            			int index = mVideoViewSet[i].getIndex();
            			if(index != focusVideoView.getIndex()){
            				mVideoViewSet[index].setVisibility(View.GONE);
        					mVideoViewSet[index].setPause(true);
            			}
            		}
            	}else{
            		if (mTouchAction == TouchAction.TACTION_TURN_RIGHT) {
            			// Paging forward happens only if the new first index is still a channel.
            			// With 9 panes and mDevChanMax 16, first index 0 becomes 9; from 9 the
            			// step to 18 is refused and the index stays 9.
            			if (mFirstIndex + nowViewNumber < mDevChanMax) {
            				mFirstIndex += nowViewNumber;
            			}
            			mTouchAction = TouchAction.TACTION_NONE;
            		} 
            		else if (mTouchAction == TouchAction.TACTION_TURN_LEFT) {
            			if (mFirstIndex - nowViewNumber >= 0) {
            				mFirstIndex -= nowViewNumber;
            			}
            			mTouchAction = TouchAction.TACTION_NONE;;
            		}
            		
            		// Cells are thirds of r and b, not of the width and height; l and t appear
            		// only in the first column and row. Example: r=900, b=600 puts cell 4 at
            		// (300,200,600,400).
            		int[][] pLay = {  {l, 			   t,     		     r*1/3,  	                  b*1/3}, 
            				{r*1/3,  t,                r*2/3,                     b*1/3}, 
            				{r*2/3, t,                 r*3/3,                     b*1/3}, 
            				{l,                		   b*1/3,                 r*1/3,  		  b*2/3}, 
            				{r*1/3,  b*1/3,            r*2/3,                     b*2/3}, 
            				{r*2/3,  b*1/3,            r*3/3,                     b*2/3}, 
            				{l,                		   b*2/3,                 r*1/3,  		  b*3/3}, 
            				{r*1/3,  b*2/3,            r*2/3,                     b*3/3}, 
            				{r*2/3,  b*2/3,            r*3/3,                     b*3/3},};
            		int[][] pLayReverse = { {l, 			   b*2/3,  		     r*1/3,  	                  b*3/3}, 
            				{l,                		   b*1/3,                 r*1/3,  		  b*2/3}, 
            				{l, 			   t,     		     r*1/3,  	                  b*1/3}, 
            				{r*1/3,  b*2/3,            r*2/3,                     b*3/3}, 
            				{r*1/3,  b*1/3,            r*2/3,                     b*2/3}, 
            				{r*1/3,  t,                r*2/3,                     b*1/3}, 
            				{r*2/3,  b*2/3,            r*3/3,                     b*3/3}, 
            				{r*2/3,  b*1/3,            r*3/3,                     b*2/3}, 
            				{r*2/3,  t,  			   r*3/3,  					  b*1/3},};
            		// k runs from 0 to 8 for the panes of the current page; every other pane is
            		// hidden.
            		for (int i = 0; i < viewTotal; i++) {
            			int index = mVideoViewSet[i].getIndex();
            			if(index >= mFirstIndex && index < mFirstIndex + nowViewNumber){
            				int k = index-mFirstIndex;
            					mVideoViewSet[index].setVisibility(View.VISIBLE);
            					mVideoViewSet[index].layout(pLay[k][0], pLay[k][1], pLay[k][2], pLay[k][3]);
            			}else{
            				mVideoViewSet[index].setVisibility(View.GONE);
            			}
            		}
				}
            } else if (nowViewNumber == 16) {
            	// Sixteen panes: the focused pane fills the area and all others are hidden and
            	// paused.
            	if (mTouchAction == TouchAction.TACTION_FULL) {
            		focusVideoView.setVisibility(View.VISIBLE);
            		focusVideoView.layout(l, t, r, b);
            		focusVideoView.bringToFront();
            		for (int i = 0; i < viewTotal; i++) {
            			int index = mVideoViewSet[i].getIndex();
            			if(index != focusVideoView.getIndex()){
            				mVideoViewSet[index].setVisibility(View.GONE);
        					mVideoViewSet[index].setPause(true);
            			}
            		}
            	}else{
            		if (mTouchAction == TouchAction.TACTION_TURN_RIGHT) {
            			if (mFirstIndex + nowViewNumber < mDevChanMax) {
            				mFirstIndex += nowViewNumber;
            			}
            			mTouchAction = TouchAction.TACTION_NONE;
            		} 
            		else if (mTouchAction == TouchAction.TACTION_TURN_LEFT) {
            			if (mFirstIndex - nowViewNumber >= 0) {
            				mFirstIndex -= nowViewNumber;
            			}
            			mTouchAction = TouchAction.TACTION_NONE;;
            		}
            		// Cells are quarters of r and b. Example: r=800, b=800 puts cell 5 at
            		// (200,200,400,400) and cell 15 at (600,600,800,800).
            		int[][] pLay = {  {l, 			   t,     		     r*1/4,  	                  b*1/4}, 
            				{r*1/4,  t,                r*2/4,                     b*1/4}, 
            				{r*2/4, t,                 r*3/4,                     b*1/4}, 
            				{r*3/4,    t,              r*4/4,                     b*1/4}, 
            				{l,                		   b*1/4,                 r*1/4,  		  b*2/4}, 
            				{r*1/4,  b*1/4,            r*2/4,                     b*2/4}, 
            				{r*2/4,  b*1/4,            r*3/4,                     b*2/4}, 
            				{r*3/4,b*1/4,              r*4/4,                     b*2/4},
            				
            				{l,                		   b*2/4,                 r*1/4,  	                  b*3/4}, 
            				{r*1/4,  b*2/4,            r*2/4,                     b*3/4}, 
            				{r*2/4,  b*2/4,            r*3/4,                     b*3/4}, 
            				{r*3/4,  b*2/4,            r*4/4,                     b*3/4},
            				{l,                		   b*3/4,                 r*1/4,  		      b*4/4}, 
            				{r*1/4,  b*3/4,            r*2/4,                     b*4/4}, 
            				{r*2/4,  b*3/4,            r*3/4,                     b*4/4}, 
            				{r*3/4,  b*3/4,			   r*4/4,  					  b*4/4},};
            		int[][] pLayReverse = { {l, 			   b*3/4,  		 r*1/4,  	                      b*4/4}, 
            				{l,                		   b*2/4,                 r*1/4,  		      b*3/4}, 
            				{l, 			   b*1/4,  		 r*1/4,  	                      b*2/4}, 
            				{l, 			    t,     		 r*1/4,  	                      b*1/4}, 
            				
            				{r*1/4,  b*3/4,            r*2/4,                     b*4/4}, 
            				{r*1/4,  b*2/4,            r*2/4,                     b*3/4}, 
            				{r*1/4,  b*1/4,            r*2/4,                     b*2/4}, 
            				{r*1/4,  t,                r*2/4,                     b*1/4}, 
            				
            				{r*2/4,  b*3/4,            r*3/4,                     b*4/4}, 
            				{r*2/4,  b*2/4,            r*3/4,                     b*3/4}, 
            				{r*2/4,  b*1/4,            r*3/4,                     b*2/4},  
            				{r*2/4,  t,  			   r*3/4,  					  b*1/4},
            				
            				{r*3/4,  b*3/4,            r*4/4,                     b*4/4}, 
            				{r*3/4,  b*2/4,            r*4/4,                     b*3/4}, 
            				{r*3/4,  b*1/4,            r*4/4,                     b*2/4},  
            				{r*3/4,  t,  			   r*4/4,  					  b*1/4},};
            		// Unlike the 4- and 9-pane branches, this one also clears the pause flag of
            		// the visible panes and sets it on the hidden ones.
            		for (int i = 0; i < viewTotal; i++) {
            			int index = mVideoViewSet[i].getIndex();
            			if(index >= mFirstIndex && index < mFirstIndex + nowViewNumber){
            				int k = index-mFirstIndex;
            					mVideoViewSet[index].setVisibility(View.VISIBLE);
            					mVideoViewSet[index].layout(pLay[k][0], pLay[k][1], pLay[k][2], pLay[k][3]);
        					mVideoViewSet[index].setPause(false);
            			}else{
            				mVideoViewSet[index].setVisibility(View.GONE);
        					mVideoViewSet[index].setPause(true);
            			}
            		}
				}
            } else if (nowViewNumber == 1) {
            	// Single pane: a turn action moves mFirstIndex by one channel within 0 to
            	// mDevChanMax-1, so the one visible pane is the one whose index equals
            	// mFirstIndex.
            	if (mTouchAction == TouchAction.TACTION_TURN_RIGHT) {
            		if (mFirstIndex + nowViewNumber < mDevChanMax) {
            			mFirstIndex += nowViewNumber;
            			Log.e(TAG,"右滑到第" + mFirstIndex + "个画面");
            		}
            		mTouchAction = TouchAction.TACTION_NONE;
            	} 
            	else if (mTouchAction == TouchAction.TACTION_TURN_LEFT) {
            		if (mFirstIndex - nowViewNumber >= 0) {
            			mFirstIndex -= nowViewNumber;
            			Log.e(TAG,"左边滑到第" + mFirstIndex + "个画面");
            		}
            		mTouchAction = TouchAction.TACTION_NONE;;
            	}
            	int[][] pLay = {  {l, 			   t,     		 r,  	                      b}, 
			};
            	
            	// The shown pane is unpaused and given the full bounds; all other panes are paused
            	// and hidden.
            	for (int i = 0; i < viewTotal; i++) {
            		int index = mVideoViewSet[i].getIndex();
            		if(index >= mFirstIndex && index < mFirstIndex + nowViewNumber){
            			int k = index-mFirstIndex;
            				mVideoViewSet[index].setPause(false);
        					mVideoViewSet[index].setVisibility(View.VISIBLE);
        					mVideoViewSet[index].layout(pLay[k][0], pLay[k][1], pLay[k][2], pLay[k][3]);
            		}else{
            			mVideoViewSet[index].setPause(true);
        				mVideoViewSet[index].setVisibility(View.GONE);
            		}
            	}
            }
        }
    }

    /**
     *
     * @param newConfig Android的配置设定
     * @see AllViewDevVideoSet
     */
    public void setBackground(Configuration newConfig) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the new size on to the SizeChangeListener, if one is set.
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged " + w + h + oldw + oldh);
        if(sizeChangeListener != null){
            sizeChangeListener.sizeChanged(w, h);
        }
    }

    /**
     * Reports only confirmed single taps, which the detector delivers once a tap is known not to
     * be the start of a double tap.
     */
    class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
        	if(mListener != null){
        		mListener.onSigleClick();
        	}
        	return super.onSingleTapConfirmed(e);
        }
    }
    /**
     *
     * @param touchAction 触动设定
     */
    private void playViewsWithAnimation(final TouchAction touchAction) {
        // The fade is set up only when the page can actually move. It runs from full to 10%
        // opacity over 500 ms, and its end handler applies the turn and starts the channels of the
        // new page.
        if (touchAction == TouchAction.TACTION_TURN_RIGHT) {
            if (mFirstIndex + nowViewNumber < mDevChanMax) {
                Animation mAnimation = new AlphaAnimation(1.0f, 0.1f);
                mAnimation.setDuration(500);
                mAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        turnDirectionView(TouchAction.TACTION_TURN_RIGHT);
                        playViews();
                    }
                });
                // Setting isUpdateLayout before requestLayout makes the next layout pass re-place
                // the panes even though the bounds are the same.
                setAnimation(mAnimation);
                isUpdateLayout = true;
                requestLayout();
            }
        } else if (touchAction == TouchAction.TACTION_TURN_LEFT) {
            if (mFirstIndex - nowViewNumber >= 0) {
                Animation mAnimation = new AlphaAnimation(1.0f, 0.1f);
                mAnimation.setDuration(500);
                mAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        turnDirectionView(TouchAction.TACTION_TURN_LEFT);
                        playViews();
                    }
                });
                setAnimation(mAnimation);
                isUpdateLayout = true;
                requestLayout();
            }
        }
    }

    /**
     * 设定focus view
     *
     * @param view View类型
     * @see AllViewDevVideoSet
     */
    private void setFoceView(View view) {
        // Highlights the pane identical to the given view and resets every other background. The
        // focus is set even if the view is not in the array, and then the listener receives the
        // focused pane's ident and its audio, talk, talk image and recording state.
        Log.d(TAG, "setFoceView ");
        for (int i = 0; i < viewTotal; i++) {
            if (view == mVideoViewSet[i]) {
                Log.d(TAG, "setFoceView index " + mVideoViewSet[i].getIndex());
                mVideoViewSet[i].setBackgroundResource(R.drawable.fourview_1);
            } else {
                mVideoViewSet[i].setBackgroundResource(R.drawable.fourview_0);
            }
        }
        focusVideoView = (EyeVideoView) view;
        SourceIdent indet = focusVideoView.getIndet();
        mListener.onFoceViewInfo(indet);
        mListener.onButtonStatue(focusVideoView.getAudio(), focusVideoView.getTalk(), focusVideoView.getTalkImageVisib(), focusVideoView.isSavingVideo());
    }

    /**
     * 设定focus view
     *
     * @param index 视图索引
     * @see AllViewDevVideoSet
     */
    public void setFoceView(int index){
        // Matches by array slot, not by getIndex(). If the index is out of range, only an error is
        // logged: the focus and its highlight stay unchanged and the listener is not told.
        boolean findIndex = false;
        for(int i = 0; i < viewTotal;i++){
            if (index == i) {
                mVideoViewSet[i].setBackgroundResource(R.drawable.fourview_1);
                focusVideoView = mVideoViewSet[i];
                findIndex = true;
            } else {
                mVideoViewSet[i].setBackgroundResource(R.drawable.fourview_0);
            }
        }
        if(!findIndex){
            Log.e(TAG,"setFoceView findIndex false");
        }else{
            SourceIdent indet = (SourceIdent)focusVideoView.getIndet();
            mListener.onFoceViewInfo(indet);
            mListener.onButtonStatue(focusVideoView.getAudio(), focusVideoView.getTalk(), focusVideoView.getTalkImageVisib(), focusVideoView.isSavingVideo());
        }
    }

    /**
     * 检测SD卡是否挂载，未挂载时提示
     *
     * @return 是否已挂载
     */
    private boolean detectSDCard() {
        // Checks that external storage is mounted; if not, a short toast shows the nosdcard string
        // and false is returned.
        boolean exist = true;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast toast = Toast.makeText(getContext(), R.string.nosdcard, Toast.LENGTH_SHORT);
            toast.show();
            exist = false;
        }
        return exist;
    }

    /**
     * Takes a snapshot of the focused pane only when external storage is mounted.
     */
    public void saveFoceImage() {
        boolean exist = detectSDCard();
        if (exist) {
            focusVideoView.saveImage();
        }
    }

    public void setFishSetting(int values){
        focusVideoView.setFishSetting(values);
    }

    /**
     *
     * @return save 是否开始录像
     */
    public boolean saveFoceRecord() {
        // Works as a toggle: if the focused pane is running, not recording and has a frame,
        // recording starts and true is returned; if it is already recording, recording ends. Every
        // false result, including a normal stop, a missing storage card or a caught exception,
        // ends with onRecordFail.
        boolean saveRecord = false;
        boolean exist = detectSDCard();
        if (exist) {
            try {
                if (focusVideoView.isRunning() ) {
                    if (!focusVideoView.isSavingVideo() && focusVideoView.getBitmap() != null ) {
                        focusVideoView.saveVideoBegin();
                        saveRecord = true;
                    } else if (focusVideoView.isSavingVideo()) {
                        focusVideoView.saveVideoEnd();
                        saveRecord = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!saveRecord) {
            mListener.onRecordFail();
        }
        return saveRecord;
    }

    /**
     * 获得focus 的 view是否开启声音
     *
     * @return 获得focus 的 view是否开启声音
     */
    public boolean getFoceAudio() {
        return focusVideoView.getAudio();
    }

    /**
     * 为focus加上声音
     *
     * @param audio     设置是否有 audio
     * @return audio 是否设置成功
     */
    public boolean setFoceAudio(boolean audio) {
        // When audio is switched on, it is first switched off on every pane, so the focused pane
        // is left as the only one asked for audio; switching it off touches only the focused pane.
        if (audio) {
            Log.e(TAG,"切换声音目标");
            for (int i = 0; i < viewTotal; i++) {
                if (mVideoViewSet[i].getAudio()) {
                    Log.e("","关闭声音目标");
                    mVideoViewSet[i].setAudio(false);
                }
            }
        }
        // The result is whatever the focused pane's setAudio returns.
        boolean setAudio = focusVideoView.setAudio(audio);
        Log.e(TAG,"EyeVideoView setAudio " + setAudio);
        System.out.println(focusVideoView);
        return setAudio;
    }

    /**
     * 设置focus（对讲目标）
     *
     * @param talk 是否设置
     * @return talk 是否设置成功
     */
    public boolean setFoceTalk(boolean talk) {
        // Same exclusivity as for audio: turning talk on first turns it off on every pane that has
        // it, and then the focused pane's result is returned.
        if (talk) {
            Log.e("","切换对讲目标");
            for (int i = 0; i < viewTotal; i++) {
                if (mVideoViewSet[i].getTalk()) {
                    Log.e("","关闭对讲目标");
                    mVideoViewSet[i].setTalk(false);
                }
            }
        }
        boolean setTalk = focusVideoView.setTalk(talk);
        Log.e("","EyeVideoView 对象");
        System.out.println(focusVideoView);
        return setTalk;
    }

    /**
     * 获取focus（对讲目标）
     *
     * @return focus（对讲目标）
     */
    public boolean getFoceTalk() {
        return focusVideoView.getTalk();
    }

    /**
     * 遥控焦点停止
     */
    public void remoteControlStop() {
        // Sent to the focused pane unconditionally, unlike remoteControlStart.
        focusVideoView.remoteControlStop();
    }

    /**
     * 遥控焦点开始
     *
     * @param command 远程命令
     */
    public void remoteControlStart(EyeRemoteCommand command) {
        // A remote command is sent only while the focused pane is running and already has a frame;
        // otherwise the call does nothing.
        if (focusVideoView.isRunning() && focusVideoView.getBitmap() != null) {
            focusVideoView.remoteControlStart(command);
        }
    }

    /**
     * 远程锁定
     *
     * @param password 密码
     * @param action    动作
     */
    public void remoteLock(String password, int action) {
        focusVideoView.remoteLock(password, action);
    }

    /**
     * focus 在播放
     *
     * @return 正在播放返回 true, 否则 false
     */
    public boolean isRunningFC() {
        return focusVideoView.isRunning();
    }

    /**
     * 获取播放 index
     *
     * @param deviceName    设备名称
     * @param channel        频道
     * @return  正在播放该频道的视图索引，否则 -1
     */
    public int getPlayIndex(String deviceName, int channel) {

        // Returns the first slot whose ident has this record name and channel and is running;
        // deviceName must be non-null because equals is called on it.
        for(int i=0;i<viewTotal;i++){
            SourceIdent ident = mVideoViewSet[i].getIndet();
            if (ident != null && deviceName.equals(ident.getRecordName()) && channel == ident.getChanIndex()) {
                if (mVideoViewSet[i].isRunning()) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * 取得需要播放的 index
     *
     * @return 需要播放的索引，否则 -1
     */
    private int getNeedPlayIndex() {
        // Walks pane indexes from 0 upward and returns the array slot of the lowest-index pane
        // that is not running. Example: if the panes with indexes 0 and 1 are running, the slot of
        // the pane reporting index 2 is returned.
        for (int i = 0; i < viewTotal; i++) {
            for (int j = 0; j < viewTotal; j++) {
                if (mVideoViewSet[j].getIndex() == i) {
                    if (!mVideoViewSet[j].isRunning()) {
                            return j;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 播放
     *
     * @param index 播放索引
     * @param ident 视频源标识
     */
    private void play(int index, SourceIdent ident) {
        try {
            // Each source is requested with a connection limit of 3 and with this view as its
            // callback, so stream events arrive in the EyeVideoCallBack methods below; any
            // exception is printed, not thrown.
            mVideoViewSet[index].setMaxConnectNum(3);
            mVideoViewSet[index].playRequestSource(ident,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param ident 视频源标识
     */
    private void focePlay(SourceIdent ident) {
        // Same request as play(int, SourceIdent), but on the focused pane and without catching
        // exceptions.
        focusVideoView.setMaxConnectNum(3);
        focusVideoView.playRequestSource(ident,this);
    }

    /**
     * 获取focus video
     *
     * @return focus video
     */
    public EyeVideoView getFoceVideo() {
        return focusVideoView;
    }

    /**
     * 获取索引focus video
     *
     * @return focus video index
     */
    public int getFoceVideoIndex() {
        return focusVideoView.getIndex();
    }

    /**
     * focus video run?
     *
     * @return focus video run then true, otherwise false
     */
    public boolean isFoceVideoRun() {
        return focusVideoView.isRunning();
    }

    /**
     * run is true, disrun is false
     *
     * @return 是否在执行
     */
    public boolean isRun() {
        // Returns true as soon as one pane is running.
        boolean[] allRun = new boolean[viewTotal];
        for (int i = 0; i < viewTotal; i++) {
            allRun[i] = mVideoViewSet[i].isRunning();
            if (allRun[i]) {
                return true;
            }
        }
        return false;
    }


    /**
     * 停止工作
     *
     * @param index    停止索引
     */
    private void stop(int index) {
        mVideoViewSet[index].stopSource(true);
    }


    /**
     * 获取所有视图是否在播放
     *
     * @return 各视图的播放状态
     */
    public boolean[] getAllRun() {
    	// One entry per array slot, in slot order.
    	boolean[] allRun = new boolean[viewTotal];
        for (int i = 0; i < viewTotal; i++) {
            allRun[i] = mVideoViewSet[i].isRunning();
        }
        return allRun;
    }

    /**
     * 取得所有视频源标识
     *
     * @return 视频源标识
     */
    public SourceIdent[] getAllIdent(){
        SourceIdent[] allSourceIdent = new SourceIdent[viewTotal];
        for (int i = 0; i < viewTotal; i++) {
            allSourceIdent[i] = mVideoViewSet[i].getIndet();
        }
        return allSourceIdent;
    }

    /**
     * 停止播放该设备频道的视图
     *
     * @param deviceName 设备名称
     * @param channel     频道
     */
    public void stop(String deviceName, int channel) {
        int playIndex = getPlayIndex(deviceName, channel);
        if (playIndex != -1) {
            stop(playIndex);
        }
    }

    /**
     * 选择设备频道（选择播出）
     *
     * @param deviceName 设备名称
     * @param channel     频道
     * @return 是否选择成功
     */
    public boolean play(String deviceName, int channel) {
        // Fails when no ident can be built, when the device manager does not know the device, or
        // when every pane is busy. The assert is checked only when assertions are enabled.
        SourceIdent ident = SourceIdent.createSourceIdent(deviceName,(byte)channel);
        if(ident != null){
            EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
            assert deviceMgr.isLoaded();
            EyeDeviceInfo info = deviceMgr.getDeviceInfo(deviceName);
            if (info == null) {
                return false;
            }
            ident.setRecordName(deviceName);
            ident.setVersion(info.getVersion());
            // The ident is tagged with the record name and version, then placed in the
            // lowest-index idle pane found by getNeedPlayIndex.
            int playIndex = getNeedPlayIndex();
            if (playIndex == -1) {
                return false;
            } else {
                play(playIndex, ident);
                return true;
            }
        }
        return false;
    }

    /**
     * 选频选择播放
     *
     * @param deviceName 设备名称
     * @param channel     频道
     * @return 是否选择成功
     */
    public boolean playByChannel(String deviceName, int channel) {
        // Like play(String, int), except that the pane slot is the channel itself, so channel n
        // always plays in pane n; a negative channel returns false.
        SourceIdent ident = SourceIdent.createSourceIdent(deviceName,(byte)channel);
        if(ident != null){
            EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
            assert deviceMgr.isLoaded();
            EyeDeviceInfo info = deviceMgr.getDeviceInfo(deviceName);
            if (info == null) {
                return false;
            }
            ident.setRecordName(deviceName);
            ident.setVersion(info.getVersion());
            int playIndex = channel;
            if(playIndex >= 0){
                play(playIndex,ident);
                return true;
            }
        }
        return false;
    }

    /**
     * 设备播放 view
     *
     */
    public void playViews() {

        // Starts every pane of the current page below mDevChanMax that is not already running,
        // using mDeviceName, and stops every other pane. Example: with 4 panes per page, first
        // index 4 and mDevChanMax 6, panes 4 and 5 play and all the rest are stopped.
        for (int i = 0; i < viewTotal; i++) {
            int index = mVideoViewSet[i].getIndex();
            if(index >= mFirstIndex && index < mFirstIndex + nowViewNumber && index < mDevChanMax){
                if (!mVideoViewSet[index].isRunning()) {
                    mVideoViewSet[index].setPause(false);
                    playByChannel(mDeviceName,index);
                }
            }else{
                mVideoViewSet[index].stopSource(true);
            }
        }
    }

    /**
     * 设备正在运行
     *
     * @param deviceName 设备名称
     * @param channel     频道
     * @return 是否正在播放
     */
    public boolean isRunning(String deviceName, int channel) {
        // getPlayIndex already returns only running panes, so any index other than -1 leads to
        // true here.
        int playIndex = getPlayIndex(deviceName, channel);
        if (playIndex == -1) {
            return false;
        } else {
            return mVideoViewSet[playIndex].isRunning();
        }
    }
    /**
     * 获取 focuse 的 ident
     * **/
    public SourceIdent getFocusePlayIndet(){
        return (SourceIdent)(focusVideoView.getIndet());
    }

    public ArrayList<SourceIdent> getAllPlayIdent(){
        // Idents of the running panes, in slot order; the list is empty if none run.
        ArrayList<SourceIdent> temps = new ArrayList<SourceIdent>();
        SourceIdent ident ;
        for(int i = 0; i < viewTotal; i++){
            if(mVideoViewSet[i].isRunning()){
                ident = mVideoViewSet[i].getIndet();
                temps.add(ident);
            }
        }
        return temps;
    }

    //设置图片格大小
    public void changeView(int viewNumber,boolean update){
    	// A device with 0 or 1 channels always gets one pane. The call returns early when the
    	// count is unchanged, unless update is true.
    	Log.i(TAG,"changeView viewNumber "+viewNumber);
    	if(mDevChanMax >= 0 && mDevChanMax <= 1){
    		viewNumber = 1;
    	}
    	if (viewNumber != nowViewNumber || update) {
    		Log.i(TAG,"changeView tutk  viewNumber  " + viewNumber);
		}else{
			return;
		}
    	// Every change resets the page to the first one and remembers the old layout position for
    	// the double tap back.
    	mTouchAction = TouchAction.TACTION_NONE;
        mFirstIndex = 0;
        mPreViewNumIndex = mViewNumIndex;
    	// For one pane, the pane reporting index 0 is unpaused and focused and all others are
    	// paused and hidden; its visibility is left to onLayout.
    	if (viewNumber == 1) {
    		mViewNumIndex = 0;
            for (int i = 0; i < viewTotal; i++) {
                if(mVideoViewSet[i].getIndex() < viewNumber){
                    singleIndex = i;
                    mVideoViewSet[i].setPause(false);
                    setFoceView(mVideoViewSet[singleIndex]);
                }
                else{
                    mVideoViewSet[i].setPause(true);
                    mVideoViewSet[i].setVisibility(View.GONE);
                }
            }
    	}      
    	else if (viewNumber == 4) {
    		mViewNumIndex = 1;
            for (int i = 0; i < viewTotal; i++) {
                if(mVideoViewSet[i].getIndex() < viewNumber){
                    mVideoViewSet[i].setPause(false);
                    mVideoViewSet[i].setVisibility(View.VISIBLE);
                }
                else{
                    mVideoViewSet[i].setPause(true);
                    mVideoViewSet[i].setVisibility(View.GONE);
                }
            }
        } 		
    	else if (viewNumber == 9) {
    		mViewNumIndex = 2;
            for (int i = 0; i < viewTotal; i++) {
                if(mVideoViewSet[i].getIndex() < viewNumber){
                    mVideoViewSet[i].setPause(false);
                    mVideoViewSet[i].setVisibility(View.VISIBLE);
                }
                else{
                    mVideoViewSet[i].setPause(true);
                    mVideoViewSet[i].setVisibility(View.GONE);
                }
            }
        }		
    	else if (viewNumber == 16) {
    		mViewNumIndex = 3;
            for (int i = 0; i < viewTotal; i++) {
                if(mVideoViewSet[i].getIndex() < viewNumber){
                    mVideoViewSet[i].setPause(false);
                    mVideoViewSet[i].setVisibility(View.VISIBLE);
                }
                else{
                    mVideoViewSet[i].setPause(true);
                    mVideoViewSet[i].setVisibility(View.GONE);
                }
            }
        }
    	// Nothing calls requestLayout here, so the new grid appears on the next layout pass, which
    	// isUpdateLayout forces to re-place the panes.
    	nowViewNumber = viewNumber;
    	isUpdateLayout = true;
    }
    
    /**
     * 设置图片格大小
     *
     * @param viewNumIndex 画面数在 VIEW 中的索引
     * @param viewIndex 要显示的视图索引
     */
    public void changeView(int viewNumIndex,int viewIndex) {
    	// viewNumIndex must be 0 to 3, since it indexes VIEW. The method does nothing when the
    	// pane count is unchanged, even if viewIndex is on another page.
    	int viewNumber = VIEW[viewNumIndex];
    	if(mDevChanMax >= 0 && mDevChanMax <= 1){
    		viewNumber = 1;
    	}
        Log.d(TAG, "changeView viewNumber " + viewNumber);
        if (viewNumber != nowViewNumber ) {
        	mTouchAction = TouchAction.TACTION_NONE;
            mPreViewNumIndex = mViewNumIndex;
           // Single pane: mFirstIndex becomes viewIndex, and that pane is unpaused, focused and
           // started on channel i if idle; every other pane is hidden, paused and stopped.
           if (viewNumber == 1) {
            	mViewNumIndex = 0;
            	mFirstIndex = viewIndex;
            	for (int i = 0; i < viewTotal; i++) {
            		if(mVideoViewSet[i].getIndex() == viewIndex){
            			singleIndex = i;
        				mVideoViewSet[i].setPause(false);
        				setFoceView(mVideoViewSet[singleIndex]);
        					if(!mVideoViewSet[i].isRunning()){
        						playByChannel(mDeviceName,i);
        					}
            		}else{
            			mVideoViewSet[i].setPause(true);
        				mVideoViewSet[i].setVisibility(View.GONE);
        				mVideoViewSet[i].stopSource(true);
            		}
            	}
            } 
            else if (viewNumber == 4) {
            	// The page is the one that contains viewIndex. Example: 4 panes and viewIndex 6
            	// give group 1, so mFirstIndex is 4 and panes 4 to 7 are candidates.
            	int group = viewIndex/viewNumber;
            	mFirstIndex = group * viewNumber;
            	mViewNumIndex = 1;
            	for (int i = 0; i < viewTotal; i++) {
            		// Panes in the page and below mDevChanMax are shown and started with their
            		// slot as the channel; every other pane is hidden, paused and its source
            		// stopped.
            		if(mVideoViewSet[i].getIndex() >= mFirstIndex && mVideoViewSet[i].getIndex() < mFirstIndex + viewNumber && mVideoViewSet[i].getIndex() < mDevChanMax ){
            			mVideoViewSet[i].setPause(false);
            			mVideoViewSet[i].setVisibility(View.VISIBLE);
            			if(!mVideoViewSet[i].isRunning()){
            				playByChannel(mDeviceName,i);
            			}
            		}else{
            			mVideoViewSet[i].setPause(true);
            			mVideoViewSet[i].setVisibility(View.GONE);
            			mVideoViewSet[i].stopSource(true);
            		}
            	}
            } 
            else if (viewNumber == 9) {
            	mViewNumIndex = 2;
            	// Example: 9 panes and viewIndex 11 give group 1 and mFirstIndex 9; with
            	// mDevChanMax 12, panes 9 to 11 play and the others stop.
            	int group = viewIndex/viewNumber;
            	mFirstIndex = group * viewNumber;
            	int i = mDevChanMax%viewNumber + mFirstIndex;
            	for (int j = 0; j < viewTotal; j++) {
            		if(mVideoViewSet[j].getIndex() >= mFirstIndex && mVideoViewSet[j].getIndex() < mFirstIndex + viewNumber && mVideoViewSet[j].getIndex() < mDevChanMax ){
            			mVideoViewSet[j].setPause(false);
            			mVideoViewSet[j].setVisibility(View.VISIBLE);
            			if(!mVideoViewSet[j].isRunning()){
            				playByChannel(mDeviceName,j);
            			}
            		}else{
            			mVideoViewSet[j].setPause(true);
            			mVideoViewSet[j].setVisibility(View.GONE);
            			mVideoViewSet[j].stopSource(true);
            		}
            	}
            } 		
            else if (viewNumber == 16) {
            	mViewNumIndex = 3;
            	// Example: 16 panes and viewIndex 5 give group 0, so the page starts at 0.
            	int group = viewIndex/viewNumber;
            	mFirstIndex = group * viewNumber;
            	for (int i = 0; i < viewTotal; i++) {
            		if(mVideoViewSet[i].getIndex() >= mFirstIndex && mVideoViewSet[i].getIndex() < mFirstIndex + viewNumber && mVideoViewSet[i].getIndex() < mDevChanMax ){
            			mVideoViewSet[i].setPause(false);
            			mVideoViewSet[i].setVisibility(View.VISIBLE);
            			if(!mVideoViewSet[i].isRunning()){
            				playByChannel(mDeviceName,i);
            			}
            		}else{
            			mVideoViewSet[i].setPause(true);
            			mVideoViewSet[i].setVisibility(View.GONE);
            			mVideoViewSet[i].stopSource(true);
            		}
            	}
            }
            // As in the other changeView, no requestLayout is issued; the flag makes the next
            // layout pass re-place the panes.
            nowViewNumber = viewNumber;
            isUpdateLayout = true;
        }
    }
    
    private void turnDirectionView(TouchAction touchAction) {
        // Uses the same bounds as onLayout's paging, then re-lays out; the caller starts the
        // channels of the new page.
        if (touchAction == TouchAction.TACTION_TURN_RIGHT) {
            if (mFirstIndex + nowViewNumber < mDevChanMax) {
                mFirstIndex += nowViewNumber;
            }
        } else if (touchAction == TouchAction.TACTION_TURN_LEFT) {
            if (mFirstIndex - nowViewNumber >= 0) {
            	mFirstIndex -= nowViewNumber;
            }
        }
        turnViews(mFirstIndex);
    }

    public void turnViewsByChannel(int channel){
        // The page comes from the channel. With 4 panes, channel 3 gives (3 / 4) * 4 = 0, and
        // channel 4 gives (4 / 4) * 4 = 4.
        int i = channel;
        // nowViewNumber must be non-zero, meaning changeView has run; with 0 the integer division
        // throws.
        int j = i / nowViewNumber;
        mFirstIndex = 0;
        mFirstIndex = mFirstIndex +nowViewNumber*j;
        Log.i(TAG,"turnViewsByChannel mFirstIndex "+mFirstIndex);
        turnViews(mFirstIndex);
    }
    public void turnViews(int firstIndex) {
        // Only moves the page and forces a layout; sources are not started or stopped here.
        mFirstIndex = firstIndex;
        isUpdateLayout = true;
        requestLayout();
    }

    public void setVideoStyle(boolean isOriginal) {
        // Passes the display style flag to every pane.
        for (int i = 0; i < viewTotal; i++) {
            mVideoViewSet[i].setVideoStyle(isOriginal);
        }     
    }

    /**
     * Receives focus changes, button state, layout count changes chosen by gestures, recording
     * failures and the stream events relayed from the panes.
     */
    public interface viewCallBack{
        void onFoceViewInfo(SourceIdent indet);
        void onButtonStatue(boolean audio,boolean talk,int talkImage,boolean saveVedio);
        void onSetViewNums(int viewNumber);
        void onRecordFail();
        void onReConnect(SourceIdent ident);
        void onStopSource(SourceIdent ident);
        void onTalkRespone(SourceIdent ident,boolean bSuccess);
        void notifyUpChannelNum(SourceIdent ident);
        void onIsNewSDK();
        void onSigleClick();
        void onVODstreamOut();
    }

    @Override
    public void reAllPlay() {
    }

    /**
     * The panes call these EyeVideoCallBack methods because play passes this view as their
     * callback; each one is handed straight to mListener, which must therefore be set.
     */
    @Override
    public void onStopSource(SourceIdent ident) {
        mListener.onStopSource(ident);
    }

    @Override
    public void onReConnect(SourceIdent ident) {
        mListener.onReConnect(ident);
    }

    @Override
    public void notifyUpChannelNum(SourceIdent ident) {
        mListener.notifyUpChannelNum(ident);
    }

    @Override
    public void onTalkRespone(SourceIdent ident, boolean result) {
        mListener.onTalkRespone(ident,result);
    }

    public void setSizeChangeListener(SizeChangeListener orlExt){
        sizeChangeListener = orlExt;
    }

    @Override
    public void onRecordResponse(SourceIdent ident, int result) {

    }

    /**
     * Both act only on the focused pane: the first reads whether it uses the main stream, the
     * second switches it.
     */
    public boolean getFoceVideoIsStreamMain(){
        return focusVideoView.getIsVideoStreamMain();
    }
    public void setFoceVidedeoStreamType(boolean isMain){
        focusVideoView.setVideoStreamMode(isMain);
    }

    @Override
    public void onVideoStreamOut() {
        mListener.onVODstreamOut();
    }

    @Override
    public void onIsNewSDK() {

    }

    /**
     * TOUCH_CHANGE is the zoom mode of the single-pane view: one finger pans the image and two
     * fingers zoom it, instead of paging or changing the grid.
     */
    private enum TouchMode {
        TOUCH_NONE, TOUCH_CHANGE 
    }

    /**
     * Read by onLayout; a turn value is applied there once and then reset to TACTION_NONE.
     */
    private enum TouchAction {
        TACTION_NONE, 
        TACTION_TURN_LEFT, TACTION_TURN_RIGHT,TACTION_FULL  
    }
    
    /**
     * One instance is shared by every pane, so its fields describe the gesture currently in
     * progress on whichever pane reported it.
     */
    private class viewTouchListener implements OnTouchListener {
        /**
         * Pane under the current gesture; it is set on the first finger down and again on a second
         * finger down.
         */
        private EyeVideoView touchView;
        private float[] touchPoint = new float[2];
        /**
         * Bounds of the touched pane saved at finger down; moveTouchView places a displaced pane
         * there.
         */
        private int[] lastRect = new int[4];
        /**
         * Raw screen coordinates where the single finger went down and came up; only the
         * horizontal difference decides a swipe.
         */
        private int start = 0;
        private int end = 0;
        private int startY =0;
        private int endY=0;
        /**
         * Pointer count saved at finger down and at pointer down or up. After a two-finger gesture
         * it still holds 2 when the last finger lifts, so that lift is not taken as a swipe.
         */
        private int pointerCount = 0;
        /**
         * Swipe threshold, recomputed at each finger down as a quarter of the layout width; for
         * example, an 800 px layout needs a horizontal move of 200 px.
         */
        private int m_Long = 40;
        private PointF startPoint = new PointF();
        private PointF midPoint = new PointF();
        /**
         * Index of the pane touched at finger down; a pinch is considered only while the moves
         * come from that same pane.
         */
        int oldIndex = -1;
        /**
         * Finger distance at the last pinch step; the ratio of the new distance to it gives scale,
         * above 1 for spreading and below 1 for pinching.
         */
        private float oldDist;
        private float scale;
        /**
         * Slot last displaced by moveTouchView; it starts at 0, so a single-finger lift clears the
         * text flag of slot 0 unless a swap has happened.
         */
        private int moveedId;
        private com.view.AllViewDevVideoSet.TouchMode touchMode = TouchMode.TOUCH_NONE;

        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The gesture detector sees every event first, so a single tap is reported even when
            // this listener also handles it.
            detector.onTouchEvent(event);
            Log.d(TAG, "onTouch Mode " + touchMode + v);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    Log.d(TAG, "onTouch ACTION_DOWN " + touchMode);
                    Log.e("触摸顺序","ACTION_DOWN");
                    touchView = (EyeVideoView)v;
                    pointerCount = event.getPointerCount();
                    oldIndex = touchView.getIndex() ;
                    startPoint.set(event.getRawX(), event.getRawY());
                    m_Long = (layoutRight - layoutLeft)/4;
                    // A double tap switches between the single-pane view and the previous grid.
                    // Example: in the 4-pane grid, a double tap on pane 6 calls changeView(0,6),
                    // showing pane 6 alone; another double tap calls changeView(1,6), returning to
                    // the page that starts at 4.
                    if(Utils.isFastDoubleClick(v,300)){
                    	// While zoomed, a double tap only exits zoom: it clears the zoomed image
                    	// and restores the previous grid when the previous layout had more than
                    	// one pane; otherwise it is ignored.
                    	if(touchMode == TouchMode.TOUCH_CHANGE){
                    		if(mViewNumIndex == 0 && VIEW[mPreViewNumIndex] != 1){
                    			touchView.cleanImage();
                    			touchMode = TouchMode.TOUCH_NONE;
                    			mTouchAction = TouchAction.TACTION_NONE;
                    			mListener.onSetViewNums(VIEW[mPreViewNumIndex]);
                    			changeView(mPreViewNumIndex,touchView.getIndex());
                    		}
                    		break;
                    	}
                    	if(mViewNumIndex != 0){
                    		mListener.onSetViewNums(VIEW[0]);
                    		changeView(0,touchView.getIndex());
                    		isSinglePicture = true;
                    	}else{
                    		//切回回到刚才
                    		mListener.onSetViewNums(VIEW[mPreViewNumIndex]);
                    		changeView(mPreViewNumIndex,touchView.getIndex());
                    		isSinglePicture = false;
                    	}
                    	break;
                    }
                    // Outside zoom mode, the start point and the pane's bounds are saved and the
                    // pane is raised above the others.
                    if(touchMode == TouchMode.TOUCH_NONE){
                    	Log.e(TAG,"手势放大》》》》》");
                    	touchPoint[0] = event.getRawX();
                    	touchPoint[1] = event.getRawY();
                    	lastRect[0] = touchView.getLeft();
                    	lastRect[1] = touchView.getTop();
                    	lastRect[2] = touchView.getRight();
                    	lastRect[3] = touchView.getBottom();
                    	touchView.bringToFront();
                    	if (pointerCount == 1) {
                    		start = (int) event.getRawX();
                    		startY = (int)event.getRawY();
                    	} 
                    	
                    }
                    else{
                    	Log.e(TAG,"快速双击=============》缩小" + "3");
                    	if(pointerCount == 1){
                    		start = (int) event.getRawX();
                    		startY = (int)event.getRawY();
                    	}
                    	else if(pointerCount > 1){
                    		touchMode = TouchMode.TOUCH_CHANGE;
                    	}
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.d(TAG, "onTouch ACTION_MOVE " + touchMode);
                    Log.e("触摸顺序","ACTION_MOVE");
                    EyeVideoView vtemp = (EyeVideoView)v;
                    // A two-finger spread on the same pane in the single-pane view enters zoom
                    // mode instead of changing the layout.
                    if (touchMode == TouchMode.TOUCH_NONE && oldIndex == vtemp.getIndex()) {
                        if(event.getPointerCount() > 1) {
                            float newDist = spacing(event);
                            float scale = newDist / oldDist;
                            if(scale > 1 && mViewNumIndex == 0){
                            	touchMode = TouchMode.TOUCH_CHANGE;
                            }
                        }
                    } else if (touchMode == TouchMode.TOUCH_CHANGE) {
                        Log.d(TAG, "TOUCH_CHANGE point" + pointerCount);
                        // One finger pans by the raw move since the last event; startPoint is then
                        // reset, so each step is incremental. Example: x moves from 100 to 130 and
                        // then to 135, giving changes of 30 and then 5.
                        if(event.getPointerCount() == 1) {
                        	Log.e("触摸顺序", "1");
                        	float xChange = event.getRawX() - startPoint.x;
                        	float yChange = event.getRawY() - startPoint.y;
                        	Log.e("触摸顺序", "xChange = " + xChange + " yChange = " + yChange);
                        	changeImage(xChange, yChange);
                        	startPoint.set(event.getRawX(), event.getRawY());
                        } else if (event.getPointerCount() > 1) {
                        	Log.e("触摸顺序", "2");
                            // Each step zooms in or out by comparing with the previous step's
                            // distance, which is then stored, so a steady spread sends one zoom
                            // command per move event.
                            float newDist = spacing(event);
                            scale = newDist / oldDist;
                            if(scale > 1){
                                changeImage(EyeRemoteCommand.ZoomIn);
                            }
                            else if(scale < 1){
                                changeImage(EyeRemoteCommand.ZoomOut);
                            }
                            oldDist = newDist;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    Log.d(TAG, "onTouch ACTION_POINTER_DOWN " + touchMode);
                    Log.e("触摸顺序","ACTION_POINTER_DOWN");
                    // A second finger sets the zoom centre and the base distance that the later
                    // moves are compared with.
                    pointerCount = event.getPointerCount();
                    midPoint(midPoint,event);
                    touchView = (EyeVideoView) v;
                    oldDist = spacing(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    Log.d(TAG, "onTouch ACTION_POINTER_UP " + touchMode);
                    Log.e("触摸顺序","ACTION_POINTER_UP");
                    // The count still includes the lifting finger, so a two-finger pinch reads 2
                    // here.
                    pointerCount = event.getPointerCount();
                    if(touchMode == TouchMode.TOUCH_NONE){
                        Log.i(TAG, "onTouch pointerCount " + pointerCount);
                        if (pointerCount > 1) {
                            float newDist = spacing(event);
                            float scale = newDist/oldDist;
                            // Spreading lowers the layout position, down to 0 (one pane); pinching
                            // raises it, but reaching VIEW_ARRAY_MAX wraps it to 1. Example: from
                            // 0 a pinch gives 1 (4 panes); from 1 a pinch gives 2, which wraps
                            // back to 1.
                            int ti = mViewNumIndex;
                            Log.i(TAG, "onTouch ti " + ti + " scale " + (int) scale);
                            if(scale > 1){
                                ti--;
                                if(ti < 0){
                                    ti = 0;
                                }
                                mListener.onSetViewNums(VIEW[ti]);
                                changeView(ti,touchView.getIndex());
                            }
                            else if(scale < 1){
                                ti++;
                                if(ti >= VIEW_ARRAY_MAX){
                                    ti = 1;
                                }
                                mListener.onSetViewNums(VIEW[ti]);
                                changeView(ti,touchView.getIndex());
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    Log.d(TAG, "onTouch ACTION_CANCEL " + touchMode);
                    Log.e("触摸顺序","ACTION_CANCEL");
                    // Leaving a zoom gesture early stops any remote control on the focused pane.
                    if(touchMode == TouchMode.TOUCH_CHANGE){
                        remoteControlStop();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d(TAG, "onTouch ACTION_UP " + touchMode);
                    Log.e("触摸顺序","ACTION_UP");                
                    // A single-finger lift outside zoom mode focuses the touched pane, then checks
                    // for a horizontal swipe.
                    if(touchMode == TouchMode.TOUCH_NONE){
                    	Log.i(TAG, "onTouch pointerCount " + pointerCount);
                    	if (pointerCount == 1) {
                    		mVideoViewSet[moveedId].setTextRun(false);
                    		setFoceView(touchView);
                    		touchView.setTextRun(false);
                    		end = (int) event.getRawX();
                    		endY = (int)event.getRawY();
                    		// A move to the left by at least m_Long shows the next page, and a
                    		// move to the right shows the previous one. Example: m_Long 200, start
                    		// 600, end 350 gives x = -250, so the page turns forward. Audio on the
                    		// newly focused pane is switched off first.
                    		int x = end - start;
                    		Log.i(TAG,"x " + x +" m_long " + m_Long+ " mFirstIndex "+ mFirstIndex+  " nowViewNumber " + nowViewNumber + " viewTotal " + viewTotal );
                    		
                    		if (x <= -m_Long) {
                    			Log.i(TAG,"onTouch Right");
                    			setFoceAudio(false);
                    			playViewsWithAnimation(TouchAction.TACTION_TURN_RIGHT);
                    			
                    		} else if (x >= m_Long) {
                    			Log.i(TAG,"onTouch Left");
                    			setFoceAudio(false);
                    			playViewsWithAnimation(TouchAction.TACTION_TURN_LEFT);
                    			
                    		} 
                    		Log.i(TAG,"onTouch "+mTouchAction);
                    		
                    	}
                    }
                    break;
                default:
                    break;
            }

            return true;
        }

        /**
         * mid point
         *
         * @param point 中点
         * @param event  动作事件
         */
        private void midPoint(PointF point, MotionEvent event) {
            // Centre of the first two pointers in view-local coordinates, averaged from their sum.
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        /**
         *
         * @param cmd 远程命令
         */
        private void changeImage(EyeRemoteCommand cmd) {
             // Zoom is applied only while the pane is running and has a frame; the stored scale
             // and midpoint go first, followed by the zoom command.
             if(touchView.isRunning()&& touchView.getBitmap() != null) {
                 touchView.changeImage(scale,midPoint);
                 touchView.changeImage(cmd);
             }
        }

        /**
         * change image
         *
         * @param xChange        x 变化
         * @param yChange        y 变化
         */
        private void changeImage(float xChange,float yChange) {
             // Passes the pan offset to the pane, under the same running-and-frame condition.
             if(touchView.isRunning() && touchView.getBitmap() != null) {
                 touchView.changeImage(xChange,yChange);
             }
        }

        /**
         * calculate space between two fingers
         *
         * @param event 动作事件
         * @return 两指间距离
         */
        private float spacing(MotionEvent event) {
            // Straight-line distance between the first two pointers; for example, pointers at
            // (0,0) and (30,40) are 50 apart.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         *  touch view 移动
         *
         * @param xChange touch view 的 x 变化
         * @param yChange touch view 的 y 变化
         */
        private void moveTouchView(int xChange,int yChange) {
            Log.d(TAG, " xChange " + xChange +" yChange " + yChange);
            // Shifts the touched pane by the offset. If its centre then lies inside another pane
            // whose index is below nowViewNumber, that pane moves to the touched pane's saved
            // bounds, lastRect takes the displaced pane's old bounds, the two index values are
            // swapped, and the search stops at that first match.
            int nl = touchView.getLeft()+xChange ;
            int nt = touchView.getTop()+yChange;
            int nr = touchView.getRight()+xChange;
            int nb = touchView.getBottom()+yChange;
            touchView.layout(nl,nt,nr,nb);
            int Midx = (nl+nr)/2;
            int Midy = (nt+nb)/2;
            for(int i =0;i < viewTotal;i++){
            	if(mVideoViewSet[i] != touchView){
            		if(mVideoViewSet[i].getIndex() < nowViewNumber){
            			int l = mVideoViewSet[i].getLeft();
            			int r = mVideoViewSet[i].getRight();
            			int t = mVideoViewSet[i].getTop();
            			int b = mVideoViewSet[i].getBottom();
            			if(Midx > l && Midx < r && Midy > t && Midy < b){
            				moveedId = i;
            				mVideoViewSet[i].layout(lastRect[0], lastRect[1], lastRect[2], lastRect[3]);
            				lastRect[0] = l;
            				lastRect[1] = t;
            				lastRect[2] = r;
            				lastRect[3] = b;
            				int index = touchView.getIndex();
            				touchView.setIndex(mVideoViewSet[i].getIndex());
            				mVideoViewSet[i].setIndex(index);
            				Log.d(TAG, "moveTouchView  indexTemp " + index + " i " + i + " index " + mVideoViewSet[i].getIndex());
            				return;
            			}
            		}
            	}
            }
        }
        
        public void setTouchMode2none(){
            // Resets both the zoom mode and the pending layout action; stopPlay calls this.
            touchMode =TouchMode.TOUCH_NONE;
            mTouchAction = TouchAction.TACTION_NONE;
        }
    }
}
