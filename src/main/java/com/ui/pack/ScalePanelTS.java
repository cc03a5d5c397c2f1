/*
 * Draws a horizontal time ruler for recorded-video playback. One scale unit stands for one hour,
 * the centre line marks the current time, and coloured bars mark recording segments. Record files
 * are copied, sorted and turned into TVideoFilePanel blocks; each draw maps their calendars to x
 * positions relative to mCalendar and picks the block under the centre line as currentFile.
 * Dragging or flinging shifts mMove and the hour value mValue, and the listener is told the result
 * on release. Otherwise a handler loop started by setStart polls the playback time every 500 ms
 * and moves the ruler through setCalendar, which a drag blocks.
 */
package com.ui.pack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.Scroller;

import com.Player.Source.TVideoFile;
import com.activity.AcVod;
import com.user.TimeComparatorTs;
import com.video.h264lt.GlobalUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ScalePanelTS extends View {
	private static final String TAG = ScalePanelTS.class.getSimpleName();
	private static final int FRESH_NOW_PLAY = 0;
	private static final int WAIT_RIGHT_TIME = 1;
	/**
	 * Tick height in dp; drawScaleLine multiplies it by mDensity.
	 */
	private static final int ITEM_MAX_HEIGHT = 10;
	
	private static final int TEXT_SIZE = 12;
	private static final int ITEM_HALF_DIVIDER=100;// 刻度间隔
	// 进度最大值
	private static final int SEEK_BAR_MAX_PROGRES = 1000;
	/**
	 * Blocks drawn on the ruler, appended in the order of mRecordFile, so they are ascending when
	 * set through setEyeDeviceRecordList; drawBgColor relies on that order to stop at the first
	 * block that starts past the right edge.
	 */
	private List<TVideoFilePanel> dataPanel;
	private List<TVideoFile> mRecordFile;// 对外的录像数据集合
	private boolean isChangeFromInSide;// 判断onValueChange是否来自控件内部
	private static final int TIMESTAMP_DEVIATAION = 3000;// 时间戳允许误差3秒
	private final int END_TIMESTAMP_DEVIATION = 500;
	/**
	 * While mSeedToPostion is non-zero, setProgress does not move the ruler; it is cleared once
	 * the playback time gets within TIMESTAMP_DEVIATAION of it, with the test chosen by comparing
	 * the before and target progress values.
	 */
	private long mSeedToPostion = 0;
	private int mSeedToProgress = 0;
	private long mSeedBeforPosition = 0;
	private int mSeedBeforeProgress = 0;
	/**
	 * Total file time, read from AcVod.pc and kept once it is non-zero; zero means the total is
	 * unknown.
	 */
	private long mDuration = 0;
	private boolean isNewVer = false;// 文件总时间不为0时为true
	private ImageView mVideoView;
	private boolean isChange;
	private int hour;

	private int minute;
	private int second;
	/**
	 * Hour label of tick index 0, the tick nearest the centre on the mMove side; drags add whole
	 * hours to it, and each draw wraps it back into 0..23.
	 */
	private int mValue = 12;
	private boolean isByMan;
	private float mWidth;
	private float mHeight;
	private float mDensity;
	private int mLineDivider = ITEM_HALF_DIVIDER;
	/**
	 * Pixel offset of the centre line from the mValue tick; changeMoveAndValue keeps it strictly
	 * between -scaleUnit and scaleUnit by moving whole hours into mValue.
	 */
	private float mMove;
	private int mMinVelocity;
	private Paint crossLinePaint;
	private Paint bgColorPaint;
	private Paint middlePaint;
	private TextPaint textPaint;
	private TextPaint dateAndTimePaint;
	private Handler mHandler;
	private Paint linePaint;
	private float scaleUnit;
	private Calendar mCalendar;

	private Calendar leftCalendar;
	private Calendar rightCalendar;

	private Calendar RootCalendar;// 播放时间的参考起始时间
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastX;
	private boolean isEnable = true;
	private OnValueChangeListener mListener;
	private boolean isNeedDrawableLeft;
	private boolean isNeedDrawableRight;
	float textWidth = 0;
	String timeStr;
	String dateStr;
	float lineBottom;
	float lineTop;
	/**
	 * Fraction of the centre hour already passed, in the range 0 to just under 1.
	 */
	private float offsetPercent;
	private TVideoFile currentFile = null;// 中间线所在的录像片段
	int gap = 12;// 各个刻度间隔
	int indexWidth = 8;// 选中线宽度
	int indexTitleWidth = 24;// 选中标题宽度
	int indexTitleHight = 10;// 选中标题高度
	int shadow = 6;// 阴影宽度
	String color = "#3EBEC4";// 中间线颜色

	public ScalePanelTS(Context context, AttributeSet attrs) {
		super(context, attrs);
		dataPanel = new ArrayList<TVideoFilePanel>();
		mValue = 12;
		mLineDivider = ITEM_HALF_DIVIDER;
		isEnable = true;
		textWidth = 0;
		currentFile = null;
		gap = 12;
		indexWidth = 8;
		indexTitleWidth = 24;
		indexTitleHight = 10;
		shadow = 6;
		color = "#3EBEC4";
		mRecordFile = Collections
				.synchronizedList(new ArrayList<TVideoFile>());
		isChange = false;
		// The handler is bound to the looper of the thread that builds the view. Each
		// FRESH_NOW_PLAY message runs one poll step, and setProgress posts the next one.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case FRESH_NOW_PLAY:
					if (mVideoView != null) {
						// isNewVer is true once AcVod.pc reports a non-zero total file time.
						if (AcVod.pc.GetFileAllTime_Int() == 0) {
							isNewVer = false;
						} else {
							isNewVer = true;
						}
						setProgress();
					} else {
						return;
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		mScroller = new Scroller(getContext());
		mDensity = getContext().getResources().getDisplayMetrics().density;
		mMinVelocity = ViewConfiguration.get(getContext())
				.getScaledMinimumFlingVelocity();
		linePaint = new Paint();
		linePaint.setStrokeWidth(6);
		bgColorPaint = new Paint();// 画录像区域背景色
		bgColorPaint.setStrokeWidth(2);
		crossLinePaint = new Paint();
		crossLinePaint.setStrokeWidth(3);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);// 刻度文字
		textPaint.setTextSize(TEXT_SIZE * mDensity);// 刻度
		dateAndTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);// 日期与时间文字
		dateAndTimePaint.setTextSize(18 * mDensity);// 日期与时间大小18
		// Theme 2 gives black ticks and text with a yellow segment fill; any other theme gives
		// white ticks, text and centre line with a green fill.
		if (GlobalUtil.theme == 2) {
			linePaint.setColor(Color.parseColor("#000000"));// 刻度颜色
			bgColorPaint.setColor(Color.parseColor("#F5DA01"));// 录像区域的颜色
			crossLinePaint.setColor(Color.parseColor("#000000"));// 底线颜色
			textPaint.setColor(Color.parseColor("#000000"));// 刻度颜色
			dateAndTimePaint.setColor(Color.parseColor("#000000"));
		} else {
			color = "#FFFFFF";
			linePaint.setColor(Color.parseColor("#FFFFFF"));// 刻度颜色
			bgColorPaint.setColor(Color.parseColor("#00FF00"));// 录像区域的颜色
			crossLinePaint.setColor(Color.parseColor("#FFFFFF"));// 底线颜色
			textPaint.setColor(Color.parseColor("#FFFFFF"));// 刻度颜色
			dateAndTimePaint.setColor(Color.parseColor("#FFFFFF"));
		}

		middlePaint = new Paint();
		// Pixels per hour, for example 100 dp at density 3 gives 300 px.
		scaleUnit = mLineDivider * mDensity;

		// Starts at the current time; initDateAndTime splits it into hour, minute and second and
		// sets mMove.
		mCalendar = Calendar.getInstance();// 返回当前时间
		initDateAndTime(mCalendar);

		leftCalendar = Calendar.getInstance();
		rightCalendar = Calendar.getInstance();
	}

	/**
	 * 设置播放时间的参考起始时间
	 * 
	 * @param rootCalendar
	 */
	public void setRootCalendar(Calendar rootCalendar) {
		RootCalendar = rootCalendar;
	}

	/**
	 * 设置录像文件集合，按时间升序排序后生成面板数据
	 * 
	 * @param videoView
	 * @param recordFiles
	 */
	public void setEyeDeviceRecordList(ImageView videoView,
			List<TVideoFile> recordFiles) {
		mVideoView = videoView;
		mRecordFile.clear();
		dataPanel.clear();

		for (TVideoFile t : recordFiles) {
			mRecordFile.add(t);
		}
		if (mRecordFile.size() > 0) {
			TimeComparatorTs mComparator = new TimeComparatorTs();
			Collections.sort(mRecordFile, mComparator);// 升序排序集合
		}
		initData();
	}

	private void initOffSet() {// 由分和秒计算偏移量
		// The minutes and seconds past the hour become a pixel offset, e.g. 30:00 gives 1800 * 300
		// / 3600 = 150 px when scaleUnit is 300.
		mMove = (1 * minute * 60 + second) * scaleUnit / 3600;
	}

	private void initDateAndTime(Calendar mCalendar) {// 初始化日期时间
		this.mCalendar = mCalendar;
		hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		minute = mCalendar.get(Calendar.MINUTE);
		second = mCalendar.get(Calendar.SECOND);
		// A calendar set at hour 0 already carries the right date.
		isChange = (hour == 0);
		mValue = hour;
		initOffSet();
	}

	/**
	 * 设置当前时间，手指拖动时不生效
	 * 
	 * @param mCalendar
	 * @param isChangeByMan
	 */
	public void setCalendar(Calendar mCalendar, boolean isChangeByMan) {
		// Poll updates are ignored while a finger or fling moves the ruler; the flag is set on
		// ACTION_DOWN and cleared in notifyChangeOver.
		if (!isChangeFromInSide) {
			this.initDateAndTime(mCalendar);
			initOffSet();
			invalidate();
		}

	}

	public void setStart() {

		// The first poll runs after 500 ms. It does nothing until setEyeDeviceRecordList has
		// supplied a non-null mVideoView.
		mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, WAIT_RIGHT_TIME * 500);
	}

	public void setValueChangeListener(OnValueChangeListener listener) {// 控制回调函数
		mListener = listener;
	}

	/**
	 * 获取当前小时刻度值
	 * 
	 * @return
	 */
	public float getValue() {
		// Returns only the whole hour, not the minutes or seconds of the centre.
		return mValue;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Width and height are cached here; a draw before layout uses 0 for both.
		mWidth = getWidth();
		mHeight = getHeight();
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawCrossLine(canvas);// 底线
		drawScaleLine(canvas);
		drawMiddleLine(canvas);// 画中间线
	}

	private void drawScaleLine(Canvas canvas) {// canvas从左上角向右为x增长，另外向下为y增长，所以画线时要注意大小
		canvas.save();
		float x;
		isNeedDrawableLeft = true;
		isNeedDrawableRight = true;
		/* 画刻度 Star */
		lineBottom = mHeight - getPaddingBottom();
		lineTop = lineBottom - ITEM_MAX_HEIGHT * mDensity;
		if (dataPanel != null && dataPanel.size() > 0) {
			calulateDrawPosition(canvas);
		}
		// 将小时值限定在0-23
		if (mValue > 0) {
			// For example, 25 becomes 1 and -1 becomes -1 % 24 + 24 = 23.
			mValue = mValue % 24;
		} else if (mValue < 0) {
			mValue = mValue % 24 + 24;
		}
		
		Log.i(TAG, "drawScaleLine == > mValue = " + mValue);
		// 计算偏移量 和 第几个点 Star
		if (mMove < 0) {// 往左移 move为负值
			// With a negative mMove the centre lies in the hour before mValue. For example, mMove
			// -75 with scaleUnit 300 gives offsetPercent 0.75, i.e. 45 minutes into that hour.
			// Stepping back from hour 0 moves the date back one day.
			if (mValue == 0 && hour != 23) {
				mCalendar.set(Calendar.DAY_OF_MONTH,mCalendar.get(Calendar.DAY_OF_MONTH) - 1);
			}
			hour = mValue - 1;
			if (hour == -1) {
				hour = 23;
			}
			offsetPercent = 1 + mMove / (scaleUnit);
		} else if (mMove >= 0) {// 往右移
			offsetPercent = mMove / (scaleUnit);
			hour = mValue;
			if (hour == 0 && isChange == false) {
				// Entering hour 0 while moving right advances the date one day. isChange makes
				// this happen once per stay at hour 0 and is cleared as soon as the hour leaves 0.
				mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) + 1);
				isChange = true;
			}
		}
		if (hour != 0) {
			isChange = false;
		}
		countMinAndSecond(offsetPercent);// 由offsetPercent计算中心的分和秒
		// This also writes the centre hour, minute and second into mCalendar, which is the time
		// later reported to onValueChangeEnd.
		drawTimeText(canvas);// 日期与时间文字渲染
		int index = 0;
		// Ticks are drawn outward from the mValue tick: right tick i at mWidth / 2 - mMove + i *
		// scaleUnit with label mValue + i, and left tick i mirrored. Each side stops at its
		// padding edge, and the loop ends when both sides have stopped.
		while (true) {
			x = mWidth / 2 - mMove + index * scaleUnit;// scaleunit为单位刻度宽度
			if (isNeedDrawableRight && x + getPaddingRight() < mWidth) {// 右刻度是否要画
				// Ticks and labels sit at fixed pixel offsets of 66 and 95 above lineTop; these
				// offsets are not scaled by density.
				canvas.drawLine(x, lineTop - 66, x, lineBottom - 66, linePaint);// 向右画刻度
				textWidth = Layout.getDesiredWidth(int2Str(mValue + index),
						textPaint);
				canvas.drawText(int2Str(mValue + index), x - textWidth / 2,
						lineTop - 95, textPaint);
			} else {
				isNeedDrawableRight = false;
			}
			if (index > 0) {// 左刻度是否要画
				x = mWidth / 2 - mMove - index * scaleUnit;
				if (isNeedDrawableLeft && x > getPaddingLeft()) {
					canvas.drawLine(x, lineTop - 66, x, lineBottom - 66, linePaint);
					textWidth = Layout.getDesiredWidth(int2Str(mValue - index),
							textPaint);
					canvas.drawText(int2Str(mValue - index), x - textWidth / 2,
							lineTop - 95, textPaint);
				} else {
					isNeedDrawableLeft = false;
				}
			}
			if (!isNeedDrawableLeft && !isNeedDrawableRight) {
				break;
			}
			index++;
		}

		/* 画刻度 End */
		canvas.restore();
	}

	private void calulateDrawPosition(Canvas canvas) {
		currentFile = null;
		// For example, width 1080 and scaleUnit 300 give 540 / 300 * 3600000 = 6480000 ms, or 1.8
		// hours on each side.
		long l_time = (long) (1.0f * (mWidth / 2) / scaleUnit * 3600 * 1000);// 半个面板宽度对应的毫秒数
		long dateLong = mCalendar.getTimeInMillis();
		leftCalendar.setTimeInMillis(dateLong - l_time);// 时间中心向左偏移l_time毫秒
		rightCalendar.setTimeInMillis(dateLong + l_time);

		for (int i = 0; i < dataPanel.size(); i++) {
			TVideoFilePanel mVideoFile = dataPanel.get(i);
			Calendar startCalendar = mVideoFile.startTime;
			Calendar endCalendar = mVideoFile.endTime;

			// A block that starts inside the visible window is drawn from its start. A block that
			// starts before the window and is still running is drawn from the left edge.
			if (leftCalendar.before(startCalendar)
					&& rightCalendar.after(startCalendar)) {
				Log.i(TAG, "111111 ");
				drawBgColor(canvas, startCalendar, endCalendar, i);
			} else if (leftCalendar.after(startCalendar)
					&& leftCalendar.before(endCalendar)) {
				Log.i(TAG, "22222 ");
				drawBgColor(canvas, leftCalendar, endCalendar, i);
			}
		}
	}

	/**
	 * 由录像文件生成面板数据
	 */

	public void initData() {
		// Appends without clearing; setEyeDeviceRecordList clears both lists first.
		for (int i = 0; i < mRecordFile.size(); i++) {
			addTimeBloack(mRecordFile.get(i));
		}
	}

	/**
	 * 数据组装
	 * 
	 * @param record
	 */
	private void addTimeBloack(TVideoFile record) {
		// Fields are set on a calendar for the current time, so milliseconds carry over from that
		// time. The record's month values go straight into Calendar.MONTH, which counts from 0.
		TVideoFilePanel file = new TVideoFilePanel();
		// 组装startTime
		Calendar startTime = Calendar.getInstance();
		startTime.set(Calendar.YEAR, record.syear);
		startTime.set(Calendar.MONTH, record.smonth);
		startTime.set(Calendar.DAY_OF_MONTH, record.sday);

		startTime.set(Calendar.HOUR_OF_DAY, record.shour);
		startTime.set(Calendar.MINUTE, record.sminute);
		startTime.set(Calendar.SECOND, record.ssecond);
		file.startTime = startTime;

		// 组装endTime
		Calendar endTime = Calendar.getInstance();
		endTime.set(Calendar.YEAR, record.syear);
		endTime.set(Calendar.MONTH, record.emonth);
		endTime.set(Calendar.DAY_OF_MONTH, record.eday);

		endTime.set(Calendar.HOUR_OF_DAY, record.ehour);
		endTime.set(Calendar.MINUTE, record.eminute);
		endTime.set(Calendar.SECOND, record.esecond);
		file.endTime = endTime;
		// 组装VideoFile
		file.mFile = record;
		dataPanel.add(file);
	}

	public class TVideoFilePanel {// 面板上的录像文件块
		public Calendar startTime;
		public Calendar endTime;
		public TVideoFile mFile = null;
	}

	/**
	 * From index i onward, each block is drawn until one starts right of the view. currentFile
	 * becomes the block whose start is left of the centre x and whose end is at or right of it.
	 */
	public void drawBgColor(Canvas canvas, Calendar startTime,
			Calendar endTime, int i) {
		float startPosition = getPositionByTime(startTime);// Calendar（年月日时分秒）直接转X轴的坐标
		float endPosition = getPositionByTime(endTime);
		for (; i < dataPanel.size(); i++) {
			boolean isCurFile = false;
			TVideoFilePanel mVideoFile = dataPanel.get(i);
			Calendar startCalendar = mVideoFile.startTime;
			Calendar endCalendar = mVideoFile.endTime;

			startPosition = getPositionByTime(startCalendar);
			endPosition = getPositionByTime(endCalendar);
			if (startPosition <= mWidth) {
				drawBgColorRect(startPosition, lineTop - 26, endPosition, lineBottom - 26, canvas);// 画区间录像矩形
				if (startPosition < mWidth / 2 && mWidth / 2 <= endPosition) {
					isCurFile = true;
				}
			} else {
				break;
			}

			if (isCurFile) {// 当前文件
				currentFile = mVideoFile.mFile;
			}
		}
	}

	private void drawBgColorRect(float start, float top, float end,
			float bottom, Canvas canvas) {
		canvas.drawRect(start, top, end, bottom, bgColorPaint);//画区间录像矩形
	}

	/**
	 * 时间转化刻度方法
	 * 
	 * @param calendar
	 *            （年月日时分秒）
	 * @return
	 */
	public float getPositionByTime(Calendar calendar) {
		// x = mWidth / 2 minus (centre time - time) in hours * scaleUnit. For example, a time 30
		// minutes before the centre, with scaleUnit 300 and width 1080, lands at 540 - 0.5 * 300 =
		// 390.
		float left = 0;
		long dateLong = mCalendar.getTimeInMillis();
		long time = dateLong - calendar.getTimeInMillis();//中心时间（年月日时分秒）和要转化为x坐标时间的 相减，转化为 左右偏移量。
		if (time >= 0) {
			left = (float) (mWidth / 2 - (time * 1.0 / 3600.0 / 1000.0)
					* (scaleUnit));//centerx-偏移量
		} else {
			left = (float) (mWidth / 2 - (time * 1.0 / 3600.0 / 1000.0)
					* (scaleUnit));
		}
		return left;
	}

	/**
	 * Replaces the list reference only; mRecordFile is left unchanged.
	 */
	public void setTimeData(List<TVideoFilePanel> listVideo) {
		dataPanel = listVideo;
	}

	private void drawTimeText(Canvas canvas) {

		mCalendar.set(Calendar.HOUR_OF_DAY, hour);
		mCalendar.set(Calendar.MINUTE, minute);
		mCalendar.set(Calendar.SECOND, second);
		timeStr = date2timeStr(mCalendar.getTime());

		textWidth = Layout.getDesiredWidth(timeStr, textPaint);
		// The time is drawn just right of the centre line and the date right-aligned left of it,
		// both at y 50 px.
		canvas.drawText(timeStr, mWidth / 2 + 15 * mDensity, 50, dateAndTimePaint);// 时间-右移
		drawDateText(canvas);
	}

	private void drawDateText(Canvas canvas) {
		dateStr = date2DateStr(mCalendar.getTime());
		textWidth = Layout.getDesiredWidth(dateStr, textPaint);
		canvas.drawText(dateStr, mWidth / 2 - textWidth - 35 * mDensity, 50,
				dateAndTimePaint);// 日期-左移
	}

	public int[] countMinAndSecond(float offsetPercent) {
		// For example, 0.5125 is 1845 s, giving minute 30 and second 45.
		minute = (int) (offsetPercent * 3600 / 60);
		second = (int) (offsetPercent * 3600 % 60);
		return new int[] { minute, second };
	}

	private void drawMiddleLine(Canvas canvas) {// 中间刻度->选中刻度
		canvas.save();
		middlePaint.setStrokeWidth(indexWidth);// 中心刻度线宽度
		middlePaint.setColor(Color.parseColor(color));
		canvas.drawLine(mWidth / 2, 0, mWidth / 2, mHeight, middlePaint);
		canvas.restore();
	}

	/**
	 * 画 底部线
	 * 
	 * @param canvas
	 */
	private void drawCrossLine(Canvas canvas) {// 底线
		canvas.save();
		// The base line sits 60 px above the bottom edge.
		canvas.drawLine(0, mHeight - 60, mWidth, mHeight - 60, crossLinePaint);
		canvas.restore();
	}

	/**
	 * return yyyy-MM-dd HH:mm:ss 格式字符串
	 * 
	 * @param date
	 * @return
	 */
	public String date2String(Date date) {
		return new StringBuilder().append(date2DateStr(date)).append(" ")
				.append(date2timeStr(date)).toString();
	}

	@Override
	public void setEnabled(boolean enabled) {
		isEnable = enabled;
		super.setEnabled(enabled);
	}

	/**
	 * Returns true to keep receiving the gesture, even when disabled, so a disabled ruler swallows
	 * touches. ACTION_UP returns false after starting the release handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (!isEnable) {
			result = true;
		} else {
			result = true;
			int xPosition = 0;
			int action = 0;
			action = event.getAction();
			xPosition = (int) event.getX();
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(event);
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mScroller.forceFinished(true);
				mLastX = xPosition;
				isChangeFromInSide = true;
				isByMan = true;
				Log.i(TAG, "onTouchEvent ==> MotionEvent.ACTION_DOWN");
				break;
			case MotionEvent.ACTION_UP:
				countMoveEnd();// 移动结束都做下回复
				countVelocityTracker(event);
				Log.i(TAG, "onTouchEvent ==> MotionEvent.ACTION_UP");
				return false;
			case MotionEvent.ACTION_MOVE:
				// Moving the finger left lowers x, which raises mMove and moves the time forward.
				mMove += (mLastX - xPosition);// 滑动距离，改变刻度
				changeMoveAndValue();// 滑动位置-》 再改变偏差
				Log.i(TAG, "onTouchEvent ==> MotionEvent.ACTION_MOVE");
				break;
			default:
				break;
			}
			mLastX = xPosition;
		}
		return result;
	}

	private void changeMoveAndValue() {
		int value = 0;
		// Whole hours move from mMove into mValue, with the remainder keeping its sign. For
		// example, with scaleUnit 300, mMove 450 adds 1 hour and leaves 150, and -450 subtracts 1
		// hour and leaves -150.
		float realValue = mMove / (scaleUnit);
		value = (int) realValue;
		if (Math.abs(realValue) > 0) {// Math.abs() 绝对值
			mValue += value;
			mMove -= (value * (scaleUnit) - 0);
			invalidate();// onDraw
			Log.i(TAG, "postInvalidate " + Math.abs(realValue));
		}
	}

	private void countVelocityTracker(MotionEvent event) {
		// Velocity is in px/s, capped at 1500. A fast release starts a fling from x 0 that
		// computeScroll replays like a drag; a slow release ends the gesture at once.
		mVelocityTracker.computeCurrentVelocity(1000, 1500);
		float xVelocity = mVelocityTracker.getXVelocity();
		if (Math.abs(xVelocity) > mMinVelocity) {
			mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE,
					Integer.MAX_VALUE, 0, 0);
		} else {
			Log.i("notifyChangeOver", "2");
			notifyChangeOver();
		}
	}

	private void countMoveEnd() {
		// Resetting mLastX to 0 matches the fling origin, so fling positions give deltas from the
		// same base.
		mLastX = 0;
		notifyValueChange();
		invalidate();
	}

	private void notifyValueChange() {
		// Only user gestures notify the listener; poll updates do not.
		if (isByMan) {
			if (mListener != null) {
				mListener.onValueChange(mValue);
			}
		}
	}

	private void notifyChangeOver() {
		// Reports the centre calendar and file, re-enables setCalendar, and removes the pending
		// poll message. Polling then stays stopped until setStart posts a new one.
		if (isByMan) {
			if (mListener != null) {
				mListener.onValueChangeEnd(mCalendar,currentFile);
			}
			isChangeFromInSide = false;
			isByMan = false;
			mHandler.removeMessages(FRESH_NOW_PLAY);
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// When the fling reaches its final x the gesture ends as on a slow release; until then
		// each step shifts mMove like a drag move.
		if (mScroller.computeScrollOffset()) {
			if (mScroller.getCurrX() == mScroller.getFinalX()) {
				countMoveEnd();
				Log.i("notifyChangeOver", "1");
				notifyChangeOver();
			} else {
				int xPosition = mScroller.getCurrX();
				mMove += (mLastX - xPosition);
				changeMoveAndValue();
				mLastX = xPosition;
			}
		}
	}

	public String int2Str(int i) {
		// Wraps the hour and pads it, e.g. -1 gives "23:00", 5 gives "05:00" and 24 gives "00:00".
		String str = "";
		if (i > 0) {
			i = i % 24;
		} else if (i < 0) {
			i = i % 24 + 24;// 负值转为0-23
		}
		str = String.valueOf(i);
		if (str.length() == 1) {
			str = "0" + str + ":00";
		} else if (str.length() == 2) {
			str += ":00";
		} else {
			str = "";
		}
		return str;
	}

	/**
	 * return yyyy-MM-dd 格式字符串
	 * 
	 * @param date
	 * @return
	 */
	public String date2DateStr(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	/**
	 * return HH:mm:ss 格式字符串
	 * 
	 * @param date
	 * @return
	 */
	public String date2timeStr(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		return format.format(date);
	}

	/**
	 * One poll step: the playback offset in ms is read from AcVod.pc. If no seek is pending or the
	 * duration is unknown, the ruler moves to RootCalendar plus that offset. The next step is
	 * posted 500 ms later.
	 */
	private void setProgress() {// 播放进度读取
		mHandler.removeMessages(FRESH_NOW_PLAY);
		// setRootCalendar must have been called before polling, because generateCalendar reads
		// RootCalendar.
		long nowPlay = AcVod.pc.GetCurrentPlayTime_Int();// 播放进度
		Log.i(TAG, "generateTime " + generateTime((long) (nowPlay)));
		if (mDuration == 0) {
			mDuration = AcVod.pc.GetFileAllTime_Int();// 文件总时间
		}
		if (mDuration != 0) {
			int progress = (int) ((nowPlay * SEEK_BAR_MAX_PROGRES) / mDuration);
			if (mSeedToPostion != 0) {
				if (mSeedBeforeProgress > mSeedToProgress) {
					if (mSeedBeforPosition > nowPlay
							&& nowPlay + TIMESTAMP_DEVIATAION >= mSeedToPostion) {
						Log.i(TAG, generateTime((long) (nowPlay)));
						mSeedToPostion = 0;
					}
				} else if (mSeedBeforeProgress < mSeedToProgress) {
					if (nowPlay + TIMESTAMP_DEVIATAION > mSeedToPostion) {
						mSeedToPostion = 0;
					}
				}
			} else {
				Log.i(TAG, "generateTime 1.5SDK " + generateTime((long) (nowPlay)));
				setCalendar(generateCalendar(nowPlay), false);
			}
		} else {
			Log.i(TAG, "generateTime 1.0SDK" + generateTime((long) (nowPlay)));
			setCalendar(generateCalendar(nowPlay), false);
		}

		mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, 500);
	}

	private String generateTime(long timeMs) {
		// For example, 3725000 ms gives "01:02:05", and 125000 ms gives "02:05" since the hour
		// part is dropped when zero.
		int totalSeconds = (int) (timeMs / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
				seconds) : String.format("%02d:%02d", minutes, seconds);
	}

	private Calendar generateCalendar(long timeMs) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(RootCalendar.getTimeInMillis() + timeMs);
		return calendar;
	}

	public void stop() {
		// Cancels the pending poll step, which ends the polling loop.
		mHandler.removeMessages(FRESH_NOW_PLAY);
	}

	private boolean getIsNewVer() {
		return isNewVer;
	}

	private static int bytesToInt(byte[] bytes) {
		int n = 0;
		for (int i = bytes.length - 1; i >= 0; --i) {
			n += bytes[i] * Math.pow(255, bytes.length - i - 1);
		}
		return n;
	}

	/**
	 * onValueChange receives the hour value on each finger release; onValueChangeEnd receives the
	 * centre time and the segment under it once a drag or fling ends.
	 */
	public interface OnValueChangeListener {
		public void onValueChange(float value);

		/**
		 * @param CalendarAnd
		 *            中间线对应的时间
		 * @param currentFile
		 */
		public void onValueChangeEnd(Calendar CalendarAnd,TVideoFile currentFile);
	}

}
