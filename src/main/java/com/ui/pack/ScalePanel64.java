/*
 * Draws a horizontally scrolling 24-hour time ruler whose fixed center line marks the current
 * moment, with recorded segments shaded below the hour ticks. The moment at the center is held as
 * an hour index mValue plus a pixel offset mMove. Each onDraw turns these back into hour, minute,
 * second and date inside mCalendar. Dragging or flinging changes mMove, and when the motion
 * settles the listener receives that calendar and the recording under the center line. When no
 * gesture holds the ruler, a Handler loop polls the GlnkPlayer every 500 ms and moves the ruler to
 * RootCalendar plus the playback position.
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
import android.widget.Scroller;

import com.dorberio.adapter.RecordFile;
import com.user.TimeComparator;

import glnk.media.GlnkPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ScalePanel64 extends View {

	private static final String TAG = ScalePanel64.class.getSimpleName();

	private static final int WAIT_RIGHT_TIME = 1;
	// ==========================主要变化的数据===========================
	/** 秒、分 */
	private int second, minute;
	/** 指定时间 */
	private Calendar RootCalendar;
	private Calendar mCalendar;
	/**
	 * Hour whose tick sits at mWidth / 2 - mMove. drawScaleLine wraps it into 0..23 before use,
	 * but between draws changeMoveAndValue may push it outside that range.
	 */
	private int mValue = 12;
	/** 刻度滚动之间隔的像素=100像素代表一个刻度（即一个小时） */
	private int mLineDivider = 100;
	/** 刻度文字的大小 */
	private static final int TEXT_SIZE = 12;
	/** 绘制该线就得确定长度 */
	private static final int ITEM_MAX_HEIGHT = 10;
	private static final int ITEM_HALF_DIVIDER = 100;
	private static final int FRESH_NOW_PLAY = 0;
	/**
	 * Progress is scaled to 0..1000: with 30 s played of 120 s, setProgress computes 1000 * 30000
	 * / 120000 = 250.
	 */
	private static final int SEEK_BAR_MAX_PROGRES = 1000;
	/**
	 * 每次跳转到指定位置之后得到的Position一般会小于等于seek这个位置（无论是播放还是回放）
	 * 因此每次到了seek这个位置之前会用当前位置+TIMESTAMP_DEVIATAION
	 * 来判断该位置的值是否超过mSeedToPostion。
	 */
	private static final int TIMESTAMP_DEVIATAION = 3000;
	private final int END_TIMESTAMP_DEVIATION = 500;

	/** 跳转到拖拽或者抬起时手指所在的位置(手指在该移动的时候设一次值，手指抬起的时候再设一次) */
	private long mSeedToPostion = 0;
	/** 跳转到拖拽或者抬起时手指所在位置的进度 */
	private int mSeedToProgress = 0;
	/** 上一次跳转到拖拽或者抬起时手指所在的位置 */
	private long mSeedBeforPosition = 0;
	/** 上一次跳转到拖拽或者抬起时的进度 */
	private int mSeedBeforeProgress = 0;
	/** 视频的总长 */
	private long mDuration = 0;

	String timeStr;
	float lineTop, lineBottom;

	// ============================大部分计算用的数据==================================
	/** 宽和高、一个刻度的像素宽度 */
	private float mWidth, mHeight, scaleUnit;
	/** 屏幕密度 */
	private float mDensity;
	/** 手指移动时上一次的X值 */
	private float mLastX;
	/** 平均每小时sliding的百分比 */
	private float offsetPercent;
	/**
	 * 一个刻度由很多敞开的间距组成，当不处于整点适合，有一次偏移。 偏移的范围【-X,+X】；当Value ==
	 * RootValue时偏移的范围为【-0,+X】
	 */
	private float mMove;
	/**
	 * Hour shown at the center line, derived from mValue and the sign of mMove in drawScaleLine.
	 * Its value from the previous draw is read there to detect a step back across midnight.
	 */
	private int hour;

	String dateStr;

	// ==================画笔刻度,用到的类的实例化===========
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mMinVelocity;
	private OnValueChangeListener mListener;

	// 标尺
	private Paint linePaint;

	float textWidth;
	private TextPaint textPaint;
	private TextPaint dateAndTimePaint;
	private Paint middlePaint;
	private RecordFile currentFile = null;
	private RecordFile mFile;
	/**
	 * Shaded segments in the order they were added. drawBgColor stops at the first segment
	 * starting past the right edge, so it expects ascending start times.
	 */
	private List<TVideoFile> data = new ArrayList<TVideoFile>();

	int gap = 12;
	int indexWidth = 8;
	private Paint crossLinePaint;
	private Paint bgColorPaint;

	int indexTitleWidth = 24;
	int indexTitleHight = 10;
	int shadow = 6;

	String color = "#3EBEC4";
	/**
	 * Holds a copy of the supplied record files. The synchronized wrapper guards each single call,
	 * not the clear-add-sort sequence as a whole.
	 */
	private List<RecordFile> mRecordFile = Collections
			.synchronizedList(new ArrayList<RecordFile>());
	/**
	 * Set once the date has been advanced on entering hour 0, so redraws that stay in hour 0 add
	 * no further day. Cleared as soon as the center hour leaves 0.
	 */
	private boolean isChange = false;

	/**
	 * HANDLE事件监听器
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only FRESH_NOW_PLAY is acted on. It runs setProgress, which posts the next message
			// 500 ms later, forming the polling loop that stop and notifyChangeOver break.
			switch (msg.what) {
			case FRESH_NOW_PLAY: {
				if (player != null) {
					setProgress();
				} else {
					// With no player the message is dropped and no further poll is scheduled.
					return;
				}
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private GlnkPlayer player;

	public ScalePanel64(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(getContext());
		mDensity = getContext().getResources().getDisplayMetrics().density;
		// Releases slower than this platform minimum, in pixels per second, end the gesture at
		// once instead of starting a fling.
		mMinVelocity = ViewConfiguration.get(getContext())
				.getScaledMinimumFlingVelocity();

		linePaint = new Paint();// 刻度盘上的刻度粗度
		linePaint.setStrokeWidth(6);
		
		bgColorPaint = new Paint();// 刻度盘背景的粗度
		bgColorPaint.setStrokeWidth(2);
		
		crossLinePaint = new Paint();
		crossLinePaint.setStrokeWidth(3);
		
		textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(TEXT_SIZE * mDensity);
		
		dateAndTimePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		dateAndTimePaint.setTextSize(18 * mDensity);// 日期大小

		linePaint.setColor(Color.parseColor("#000000"));
		bgColorPaint.setColor(Color.parseColor("#F5DA01"));
		crossLinePaint.setColor(Color.parseColor("#000000"));
		textPaint.setColor(Color.parseColor("#000000"));
		dateAndTimePaint.setColor(Color.parseColor("#000000"));

		middlePaint = new Paint();
		// One hour on the ruler spans 100 dp; at density 2 that is 200 px.
		scaleUnit = mLineDivider * mDensity;

		mCalendar = Calendar.getInstance();
		// Starts at the device's current time until setCalendar or a drag changes it.
		initDateAndTime(mCalendar);
		leftCalendar = Calendar.getInstance();
		rightCalendar = Calendar.getInstance();
	}

	/**
	 * Base moment that playback position 0 maps to in generateCalendar; it must be set before
	 * setProgress runs.
	 */
	public void setRootCalendar(Calendar rootCalendar) {
		this.RootCalendar = rootCalendar;
	}

	// 设置播放器和录像文件列表
	public void setEyeDeviceRecordList(GlnkPlayer player,
			List<RecordFile> recordFileList) {
		// Both lists are rebuilt from scratch: files are copied into mRecordFile, sorted, then
		// converted into data by initData, so an earlier list leaves no shaded segments behind.
		this.player = player;
		mRecordFile.clear();
		data.clear();
		for (RecordFile mFile : recordFileList) {
			mRecordFile.add(mFile);
		}

		if (mRecordFile.size() > 0) {// 对mRecordFile进行时间顺序的排序
			TimeComparator mComparator = new TimeComparator();
			Collections.sort(mRecordFile, mComparator);// 利用Collections.sort排序
		}
		initData();
	}
	/**
	 * Converts minute and second into a pixel offset past the hour tick: at 12:30:00 with
	 * scaleUnit 200, mMove = 1800 * 200 / 3600 = 100.
	 */
	private void initOffSet() {
		// 3600是一个小时
		mMove = 1f * ((minute * 60 + second) * scaleUnit / 3600);
	}
	/**
	 * Keeps the passed calendar object itself as mCalendar, so later drawing edits that object in
	 * place.
	 */
	private void initDateAndTime(Calendar calendar) {
		mCalendar = calendar;
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);
		// A calendar set at hour 0 already carries the right date.
		isChange = (hour == 0);

		mValue = hour;
		initOffSet();
	}

	/**
	 * True from finger-down until notifyChangeOver, blocking setCalendar so player polling cannot
	 * move the ruler under the user's finger.
	 */
	private boolean isChangeFromInSide;
	/**
	 * Marks that the current motion began with a touch; without it notifyValueChange and
	 * notifyChangeOver report nothing.
	 */
	private boolean isByMan;

	/**
	 * 在播放的时候自动调用这个方法，改变cursor。（手动try代表手动拉动，所以手动的时候不改变cursor的位置）
	 * 
	 * @param calendar
	 * @param isStopSeek
	 */
	public void setCalendar(Calendar calendar, boolean isStopSeek) {
		// Ignored while a drag or fling owns the ruler.
		if (!isChangeFromInSide) {
			initDateAndTime(calendar);
			initOffSet();
			invalidate();
		}
	}

	/**
	 * Starts the polling loop. It must be called again after a manual change, because
	 * notifyChangeOver removes the pending message.
	 */
	public void setStart() {
		mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, 500);
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		mListener = listener;
	}

	public float getValue() {
		return mValue;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Sizes are cached here; every drawing calculation measures from mWidth / 2, the center
		// line.
		mWidth = getWidth();
		mHeight = getHeight();
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The center line is drawn last, so it stays on top of the ticks and the shaded segments.
		drawCrossLine(canvas);
		drawScaleLine(canvas);
		drawMiddleLine(canvas);
	}

	private boolean isNeedDrawableLeft, isNeedDrawableRight;;

	/**
	 * Besides drawing, this turns mValue and mMove back into hour, minute, second and date, so
	 * mCalendar matches the ruler only after a draw.
	 */
	private void drawScaleLine(Canvas canvas) {
		canvas.save();
		isNeedDrawableLeft = true;
		isNeedDrawableRight = true;

		float left = mWidth;
		// 顶部的基线和表示时间的数字不同；而这些数字都是与底部的基线持平
		lineBottom = mHeight - getPaddingBottom();
		lineTop = lineBottom - ITEM_MAX_HEIGHT * mDensity;
		// Segments are placed using mCalendar as left by the previous draw or setter, before this
		// draw updates it.
		if (data != null && data.size() > 0) {
			calulateDrawPosition(canvas);
		}
		// Wraps mValue into the day: 25 becomes 1, and -1 becomes -1 % 24 + 24 = 23.
		if (mValue > 0) {
			mValue = mValue % 24;// ＜24
		} else if (mValue < 0) {
			mValue = mValue % 24 + 24;
		}
		// 判断是否是一个整点小时将要跳到下一个整点小时；只有两种状态可能。具体代码注释描述
		if (mMove < 0.0f) {// 偏移为负时，当前小时为mValue-1
			// hour still holds the previous draw's value here, so the day steps back only on the
			// draw where the center first moves from hour 0 into hour 23.
			if (mValue == 0 && hour != 23) {// 日期减1
				mCalendar.set(Calendar.DAY_OF_MONTH,
						mCalendar.get(Calendar.DAY_OF_MONTH) - 1);
			}
			hour = mValue - 1;
			if (hour == -1) {
				hour = 23;
			}
			offsetPercent = 1.0f + mMove / scaleUnit;
		} else if (mMove >= 0.0f) {
			offsetPercent = mMove / scaleUnit;
			hour = mValue;
			// Moving forward into hour 0 advances the day once; isChange blocks repeats until the
			// hour leaves 0.
			if (hour == 0 && !isChange) {
				mCalendar.set(Calendar.DAY_OF_MONTH,
						mCalendar.get(Calendar.DAY_OF_MONTH) + 1);
				isChange = true;
			}
		}
		if (hour != 0) {
			isChange = false;
		}
		// 每次计算一次分针与秒针的位置并画出来
		countMinAndSecond(offsetPercent);
		drawTimeText(canvas);

		// Walks outward from the tick at the center offset. Each step draws one tick to the right
		// and, after step 0, one to the left. Labels use mValue ± step wrapped by int2Str. The
		// loop ends once both sides have passed their padding edges.
		for (int cStep = 0;; cStep++) {
			float cLeftX = left / 2 - mMove + cStep * scaleUnit;
			if (isNeedDrawableRight && (cLeftX + getPaddingRight()) < mWidth) {
				canvas.drawLine(cLeftX,// 时间轴
						lineTop - 66, cLeftX, lineBottom - 66, linePaint);

				textWidth = Layout.getDesiredWidth(int2Str(mValue + cStep),
						textPaint);
				canvas.drawText(int2Str(mValue + cStep), cLeftX - textWidth
						/ 2, lineTop - 95, textPaint);
			} else {
				isNeedDrawableRight = false;
			}

			if (cStep > 0) {
				float cRightX = left / 2 - mMove - cStep * scaleUnit;
				if (isNeedDrawableLeft && cRightX > getPaddingLeft()) {
					canvas.drawLine(cRightX,// 时间轴
							lineTop - 66, cRightX, lineBottom - 66,// lineTop+固定高度，时间轴的高度
							linePaint);
					textWidth = Layout.getDesiredWidth(int2Str(mValue - cStep),
							textPaint);// 设置时间轴下方的数字
					canvas.drawText(int2Str(mValue - cStep), cRightX
							- textWidth / 2, lineTop - 95, textPaint);
				} else {
					isNeedDrawableLeft = false;
				}
			}

			if (!isNeedDrawableLeft && !isNeedDrawableRight)
				break;
		}
		canvas.restore();
	}

	// 计算 布局所占范围内，整个页面可以画的刻度范围。 即画线的起点到终点
	private void calulateDrawPosition(Canvas canvas) {
		// Reset on each draw, so onValueChangeEnd reports null when no segment covers the center
		// line.
		currentFile = null;

		long oneHour = 60 * 60 * 1000;// 一个小时的MS
		// Half the visible time span: with mWidth 1080 and scaleUnit 200 it is 540 / 200 = 2.7 h,
		// that is 9,720,000 ms on each side of mCalendar.
		long widthHour = (long) (mWidth / 2 / scaleUnit * oneHour);
		long indexDate = mCalendar.getTimeInMillis();
		leftCalendar.setTimeInMillis(indexDate - widthHour);// 范围-
		rightCalendar.setTimeInMillis(indexDate + widthHour);// 范围+

		for (int index = 0; index < data.size(); index++) {
			TVideoFile element = data.get(index);
			Calendar beginCalendar = element.startTime;
			Calendar endCalendar = element.endTime;

			// A segment qualifies if it starts inside the window, or starts before the left edge
			// and ends after it; its index is handed to drawBgColor.
			if (leftCalendar.before(beginCalendar)
					&& rightCalendar.after(beginCalendar)) {
				drawBgColor(canvas, beginCalendar, endCalendar, index);
			} else if (leftCalendar.after(beginCalendar)
					&& leftCalendar.before(endCalendar)) {
				// 是包含关系
				drawBgColor(canvas, leftCalendar, endCalendar, index);
			}
		}
	}

	/**
	 * Appends one segment per record file without clearing data first, so a second call on the
	 * same list repeats every segment.
	 */
	public void initData() {
		for (int i = 0; i < mRecordFile.size(); i++) {
			RecordFile file = mRecordFile.get(i);
			addTimeBloack(file);
		}
	}

	/**
	 * Copies the record's start and end field by field into new calendars and keeps the record, so
	 * drawBgColor can report it as currentFile.
	 */
	private void addTimeBloack(RecordFile file) {
		TVideoFile mVideoFile = new TVideoFile();
		Calendar startTime = Calendar.getInstance();
		startTime.set(Calendar.YEAR, file.startTime.m_year);
		startTime.set(Calendar.MONTH, file.startTime.m_month);
		startTime.set(Calendar.DATE, file.startTime.m_day);
		startTime.set(Calendar.HOUR_OF_DAY, file.startTime.m_hour);
		startTime.set(Calendar.MINUTE, file.startTime.m_minute);
		startTime.set(Calendar.SECOND, file.startTime.m_second);
		mVideoFile.startTime = startTime;
		Calendar endTime = Calendar.getInstance();

		endTime.set(Calendar.YEAR, file.endTime.m_year);
		endTime.set(Calendar.MONTH, file.endTime.m_month);
		endTime.set(Calendar.DATE, file.endTime.m_day);
		endTime.set(Calendar.HOUR_OF_DAY, file.endTime.m_hour);
		endTime.set(Calendar.MINUTE, file.endTime.m_minute);
		endTime.set(Calendar.SECOND, file.endTime.m_second);
		mVideoFile.endTime = endTime;
		mVideoFile.mFile = file;
		data.add(mVideoFile);
	}

	/**
	 * 1、那么需要从当前区域提取需要绘制的块的起点和终点时间。 2、找到哪一块包含起点时间，封装起点和终点时间，求出起点和终点的X坐标位置，然后画块
	 * 3、当前区域中不用划到终点，终点判断：当终点时间超过结束时间的时候，这个值越界即证明当前绘制的块为结束块。
	 */
	public void drawBgColor(Canvas canvas, Calendar start, Calendar end,
			int begin) {
		float startPoint = getPositionByTime(start);
		float endPoint = getPositionByTime(end);
		// Draws from index begin onward and stops at the first segment whose start lies past the
		// right edge; this early exit relies on ascending start times.
		for (int index = begin; index < data.size(); index++) {
			TVideoFile element = data.get(index);
			Calendar beginCalendar = element.startTime;
			Calendar endCalendar = element.endTime;
			startPoint = getPositionByTime(beginCalendar);
			endPoint = getPositionByTime(endCalendar);

			if (startPoint <= mWidth) {
				drawBgColorRect(startPoint, lineTop - 26, endPoint,
						lineBottom - 26, canvas);

				// The segment whose span contains the center x becomes currentFile, the recording
				// reported when a gesture ends.
				if (startPoint < mWidth / 2 && mWidth / 2 <= endPoint) {
					currentFile = element.mFile;
				}
			} else {
				break;
			}

		}
	}

	private void drawBgColorRect(float startPoint, float i, float endPoint,
			float lineBottom, Canvas canvas) {
		canvas.drawRect(startPoint, i, endPoint, lineBottom, bgColorPaint);
	}

	private Calendar leftCalendar;
	private Calendar rightCalendar;

	/**
	 * Maps a time to x = mWidth / 2 - (center time - t) in hours * scaleUnit. With mWidth 1080,
	 * scaleUnit 200 and t 1.5 h before the center, x = 540 - 300 = 240; later times land right of
	 * 540.
	 */
	public float getPositionByTime(Calendar pT) {
		long time = mCalendar.getTimeInMillis();
		long difValue = time - pT.getTimeInMillis();
		float priority;// 负数说明该时间比中线时间大，应在中线右边
		if (difValue >= 0)
			// 在中线的左侧
			// 距离=difValue/(1000*3600)刻度单位距离
			priority = (float) (mWidth / 2
					- 1.0 * difValue / 3600 / 1000.0 * scaleUnit);
		else
			// 在中线的右侧
			priority = (float) (mWidth / 2
					- 1.0 * difValue / 3600 / 1000.0 * scaleUnit);
		return priority;
	}

	/**
	 * Replaces the list reference itself; a later setEyeDeviceRecordList clears and refills that
	 * same list object.
	 */
	public void setTimeData(List<TVideoFile> beans) {
		this.data = beans;
	}

	// 画以中线为顶部的时间文本
	private void drawTimeText(Canvas canvas) {
		// Writes the derived clock into mCalendar, which onValueChangeEnd and the next segment
		// layout then read.
		mCalendar.set(Calendar.HOUR_OF_DAY, hour);
		mCalendar.set(Calendar.MINUTE, minute);
		mCalendar.set(Calendar.SECOND, second);

		timeStr = date2timeStr(mCalendar.getTime());
		textWidth = Layout.getDesiredWidth(timeStr, textPaint);
		// Time sits 15 dp right of the center line on a fixed baseline at y = 50 px; the date is
		// placed to its left.
		canvas.drawText(timeStr,mWidth / 2 + 15 * mDensity, 50, dateAndTimePaint);//x,y,和画笔自己写上
		
		drawDateText(canvas);
	}

	private void drawDateText(Canvas canvas) {
		dateStr = date2DateStr(mCalendar.getTime());
		textWidth = Layout.getDesiredWidth(dateStr, textPaint);
		canvas.drawText(dateStr, mWidth / 2 - textWidth - 35 * mDensity, 50,
				dateAndTimePaint);
	}

	/**
	 * Splits a fraction of an hour into minutes and seconds: 0.7525 gives 2709 s, so minute 45 and
	 * second 2709 % 60 = 9.
	 */
	public int[] countMinAndSecond(float offsetPercent) {

		int mMinite = (int) (3600 * offsetPercent / 60);
		int mSecond = (int) (3600 * offsetPercent % 60);
		minute = mMinite;
		second = mSecond;

		final int[] timeArr = new int[] { minute, second };
		return timeArr;
	}

	private void drawMiddleLine(Canvas canvas) {
		canvas.save();

		float top = 0;
		middlePaint.setStrokeWidth(indexWidth);
		middlePaint.setColor(Color.parseColor(color));
		// Full-height line at the horizontal center, marking the moment held in mCalendar.
		canvas.drawLine(mWidth / 2, top, mWidth / 2, mHeight, middlePaint);
		canvas.restore();
	}

	private void drawCrossLine(Canvas canvas) {
		canvas.save();
		// Horizontal rule 60 px above the bottom edge.
		canvas.drawLine(0, mHeight-60, mWidth, mHeight-60, crossLinePaint);
		canvas.restore();
	}

	public String date2String(Date date) {
		return date2DateStr(date) + " " + date2timeStr(date);
	}

	private boolean isEnable = true;

	@Override
	public void setEnabled(boolean enabled) {
		isEnable = enabled;
		super.setEnabled(enabled);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled ruler still consumes every touch, but nothing moves.
		if (!isEnable) {
			if (!isEnable)
				return true;
		}
		int curX = (int) event.getX();
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Finger-down stops any running fling and takes control from player polling through
			// isChangeFromInSide.
			mScroller.forceFinished(true);
			mLastX = curX;
			isChangeFromInSide = true;
			isByMan = true;
			Log.i(TAG, "onTouchEvent ==> MotionEvent.ACTION_DOWN");
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Dragging left makes mLastX - curX positive, which grows mMove and moves the center
			// to a later time.
			mMove += (mLastX - curX);
			changeMoveAndValue();
			Log.i(TAG, "onTouchEvent ==> MotionEvent.ACTION_MOVE");
			break;
		}
		case MotionEvent.ACTION_UP: {

			countMoveEnd();
			countVelocityTracker(event);
			Log.i(TAG, "onTouchEvent ==> MotionEvent.ACTION_UP");
			// Returning false skips the mLastX update below; the fling instead measures its deltas
			// from the 0 set by countMoveEnd.
			return false;
		}
		}
		mLastX = curX;

		return true;
	}

	/**
	 * Folds whole hours out of mMove into mValue so that mMove stays within one scaleUnit of zero.
	 * With scaleUnit 200, mMove 450 gives tValue 2 and mMove 50; mMove -250 gives tValue -1 and
	 * mMove -50.
	 */
	private void changeMoveAndValue() {
		// 5.01 5
		// -- 4.04 4
		// > 4 0.04
		// < 5 -0.06
		float tMove = mMove / scaleUnit;
		int tValue = (int) tMove;

		// True for any nonzero offset, so the view redraws on every move even when tValue is 0.
		if (Math.abs(tMove) > 0) {
			mValue += tValue;
			mMove -= tValue * scaleUnit;
			// After each change is made, immediate refresh!
			invalidate();
			Log.i(TAG, "postInvalidate " + Math.abs(tMove));
		}
	}

	private void countVelocityTracker(MotionEvent event) {
		// Velocity is in pixels per second, capped at 1500. A fast enough release starts a fling
		// from x = 0, which computeScroll replays frame by frame.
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
		// mLastX goes to 0 because fling positions start at 0.
		mLastX = 0;
		notifyValueChange();
		invalidate();
	}

	/**
	 * 变化的时候要knotify以下;动态计算
	 */
	private void notifyValueChange() {
		if (isByMan) {
			if (mListener != null)
				mListener.onValueChange(mValue);
		}
	}

	/**
	 * 标示着变换完全停下来了
	 */
	private void notifyChangeOver() {
		// Reports the final calendar and the recording under the center, then hands control back
		// to the player. The poll message is removed, so setStart must run again to resume
		// following playback.
		if (isByMan) {
			if (mListener != null) {
				mListener.onValueChangeEnd(mCalendar, currentFile);
			}
			isChangeFromInSide = false;
			isByMan = false;
			mHandler.removeMessages(FRESH_NOW_PLAY);
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Each fling frame applies the change in scroller x since the last frame to mMove, so a
		// positive velocity moves toward earlier times.
		if (mScroller.computeScrollOffset()) {
			// 当前值和最终值一样时表示滑动停止了
			if (mScroller.getCurrX() == mScroller.getFinalX()) {
				countMoveEnd();
				Log.i("notifyChangeOver", "1");
				notifyChangeOver();
			} else {
				int curX = mScroller.getCurrX();
				mMove += (mLastX - curX);
				changeMoveAndValue();
				mLastX = curX;
			}
		}
	}

	public String int2Str(int i) {
		// Wraps the hour before formatting: 25 gives 01:00 and -1 gives 23:00.
		if (i > 0) {
			i = i % 24;// ＜24
		} else if (i < 0) {
			i = i % 24 + 24;
		}
		String temp = String.valueOf(i);
		if (temp.length() == 1) {
			temp = "0" + temp + ":00";
		} else if (temp.length() == 2) {
			temp = temp + ":00";
		} else {
			temp = "";
		}
		return temp;
	}

	public String date2DateStr(Date date) {
		// A new formatter is built on each call, using the default locale and time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date);
	}

	public String date2timeStr(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		return df.format(date);
	}

	public boolean isEnd;

	/**
	 * onValueChange receives the raw hour index after finger-up. onValueChangeEnd receives the
	 * view's own mCalendar, which later draws keep modifying, and a record that may be null.
	 */
	public interface OnValueChangeListener {
		/**
		 * 动态变化表尺的
		 * 
		 * @param value
		 *            当前值
		 */
		public void onValueChange(float value);

		/**
		 * 安静时表尺的确定数据
		 * 
		 * @param cal
		 *            当前值
		 * @param file
		 */
		public void onValueChangeEnd(Calendar cal, RecordFile file);
	}

	/**
	 * 设置进度条的函数
	 */
	// 播放仪表盘同步变化
	private void setProgress() {
		// Clears any pending poll first, because setStart and this method post the same message.
		mHandler.removeMessages(FRESH_NOW_PLAY);// remove此服务
		// 播放器为空时不起作用
		if (player == null) {
			return;
		}
		long pos = player.getCurrentPosition();
		// Duration is read once and cached. While the player reports 0 it is asked again on each
		// poll, and the ruler just follows the position.
		if (mDuration == 0L) {
			mDuration = player.getDuration();
		}
		if (mDuration != 0) {
			final int _progress = (int) ((SEEK_BAR_MAX_PROGRES * pos) / mDuration);
			// 重要！如果此时seek！=0的话，需要判断该百分比是否已经到了该停止的位置；
			if (mSeedToPostion != 0L) {
				if (mSeedBeforeProgress > mSeedToProgress) {
					// 在这种状态下；添加一个误差的判断。
					if (mSeedBeforPosition > pos
							&& (pos + TIMESTAMP_DEVIATAION >= mSeedToPostion)) {
						mSeedToPostion = 0L;
					}
				} else if (mSeedBeforeProgress < mSeedToProgress) {
					if (pos + TIMESTAMP_DEVIATAION > mSeedToPostion) {
						mSeedToPostion = 0;
					}
				}
			} else {
				setCalendar(generateCalendar(pos), false);
			}
		} else {
			setCalendar(generateCalendar(pos), false);
		}
		// Reschedules itself, keeping the loop alive until stop or notifyChangeOver removes the
		// message.
		mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, 500);
	}

	/**
	 * Formats milliseconds as a clock: 3,725,000 ms gives 01:02:05, and 65,000 ms gives 01:05.
	 */
	private String generateTime(long position) {
		int totalSeconds = (int) (position / 1000);

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
				seconds) : String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * Absolute time of a playback position counted from RootCalendar; position 90000 is 90 s after
	 * it.
	 */
	private Calendar generateCalendar(long position) {
		Calendar positionCalendar = Calendar.getInstance();
		positionCalendar.setTimeInMillis(RootCalendar.getTimeInMillis()
				+ position);
		return positionCalendar;
	}

	/**
	 * Ends the polling loop; touches and setCalendar can still move the ruler.
	 */
	public void stop() {
		mHandler.removeMessages(FRESH_NOW_PLAY);// remove此服务
	}

	/**
	 * One shaded segment: the start and end calendars drawn on the ruler, and the record reported
	 * when the center falls inside them.
	 */
	public class TVideoFile {

		public Calendar endTime;
		public Calendar startTime;
		public RecordFile mFile = null;
	}

}
