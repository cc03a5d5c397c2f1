/*
 * Draws frames on an Android Canvas for an AView: drawData forwards raw frame data to native code,
 * and prepareBitmap allocates the Java-owned RGB_565 frame buffer on request. The constructor
 * gives native_setup a weak reference, and start calls native_start. The private static
 * prepareBitmap, releaseBitmap, postRender and postEventFromNative methods take such a reference
 * and do nothing once the renderer has been collected. postRender marks data as live and posts an
 * invalidate, and onRender draws mCanvasBitmap through the current matrix while it holds the
 * native render lock. The lock monitor guards the renderer counter and bitmap swaps, and release
 * recycles the bitmap before freeing native state.
 */
package glnk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.glnk.yuyan.YuYanOperate;

import java.lang.ref.WeakReference;

/**
 * A VideoRenderer implementation for Android Canvas (Bitmap)
 */
public final class AViewRenderer2 extends VideoRenderer {

	private static final String TAG = "AViewRenderer-java";
	private static final int SURFACE_RENDER = 1;
	private static final int SURFACE_SET_VIDEO_SIZE = 5;
	private static String TAG_LOG = "AViewRenderer-Java";

	private AView mView = null;
	private Bitmap mCanvasBitmap = null;
	private Context mContext = null;
	private long mNativeContext; // accessed by native methods
	private EventHandler mEventHandler = null;
	private boolean isClearScreen = false;
	public int translateX;
	public int translateY;

	private Matrix matrix = new Matrix();
	private Paint mPaint = new Paint();

	private PorterDuffXfermode clearMode = new PorterDuffXfermode(
			PorterDuff.Mode.CLEAR);
	private PorterDuffXfermode dstoverMode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_OVER);
	private PaintFlagsDrawFilter paintFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

	/**
	 * Zero-length monitor guarding rendererLocker and the replacement of mCanvasBitmap.
	 */
	private byte[] lock = new byte[0];
	private int rendererLocker = 0;

	public Canvas mCanvas = null;
	private boolean bIsRunning = false;

	private int MODE = MODE_DEFAULT;
	/**
	 * Static and shared by every instance: the first postRender anywhere ends test-bitmap
	 * substitution, and each constructor resets it.
	 */
	private static boolean isRefreshData = false;

	private boolean threadstar;

	private int m_w = 0;
	private int m_h = 0;

	public static final int MODE_DEFAULT = 1;
	public static final int MODE_TEST = 2;
	private Bitmap testbitmap;
	public boolean iscenter;
	public boolean fillview;

	private long lasttime;

	public void setMODE(int MODE) {
		this.MODE = MODE;
	}

	public int getMODE() {
		return MODE;
	}

	private int canvasWidth;
	private int canvasHeight;

	/**
	 * Passes height divided by width to YuYanOperate, e.g. 720 wide by 1280 high gives about 1.78;
	 * a zero width makes the float division Infinity, or NaN when both are zero.
	 */
	public void onLayoutchange(int winwight, int winHeight) {
		canvasWidth = winwight;
		canvasHeight = winHeight;
		float y2xRatio = (float) canvasHeight / (canvasWidth);
		YuYanOperate.getInstance().setY2xRatio(y2xRatio);
	}



	public void setTestBitmap(Bitmap testbitmap) {
		this.testbitmap = testbitmap;
	}

	public interface InvalidateCallBack {
		void invalidate();
	}

	/**
	 * Clears the canvas, then either paints black once after clearScreen or stop, or draws the
	 * chosen bitmap while holding the native lock; exceptions are printed and swallowed.
	 */
	protected void onRender(Canvas c) {
		// Collects garbage when more than 150 ms have passed since the previous render: after 200
		// ms it collects, after 40 ms it does not.
		if (System.currentTimeMillis() - lasttime > 150) {
			System.gc();
		}
		lasttime = System.currentTimeMillis();
		mCanvas = c;
		try {
			mPaint.setXfermode(clearMode);
			c.drawPaint(mPaint);
			mPaint.setXfermode(dstoverMode);
			c.setDrawFilter(paintFilter);

			if (isClearScreen) {
				c.drawColor(Color.BLACK);
				isClearScreen = false;
				return;
			}

			// A negative result means the lock was not taken, so nothing is drawn and nothing is
			// unlocked.
			if (nativeLockRender() < 0) {
				return;
			}

			Bitmap drawBitmap = mCanvasBitmap;
			// The test bitmap replaces the frame buffer until the first postRender.
			if (!isRefreshData && testbitmap != null) {
				drawBitmap = testbitmap;
			}

			// In any non-default mode this covers the case where data has arrived but no frame
			// buffer exists.
			if (MODE != MODE_DEFAULT && drawBitmap == null
					&& testbitmap != null) {
				drawBitmap = testbitmap;
			}

			try {
				if (drawBitmap != null)
					c.drawBitmap(drawBitmap, getMatrix(), null);
			} finally {
				nativeUnlockRender();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Stores the given matrix by reference and returns the replaced one, so callers can restore
	 * it.
	 */
	public Matrix matrixChangeTo(Matrix to) {
		Matrix m = getMatrix();
		this.setMatrix(to);
		return m;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
		Log.e("AViewRender", "setMatrix +++++=");
	}

	/**
	 * Allocates a w×h RGB_565 buffer at 2 bytes per pixel (1280×720 needs 1,843,200 bytes) and
	 * swaps it in under lock, recycling the old one. A size below 1 returns null and keeps the
	 * current bitmap.
	 */
	private Bitmap onPrepareBitmap(int w, int h) {
		Bitmap ret = null;
		if (w < 1 || h < 1) {
			return null;
		}
		m_w = w;
		m_h = h;

		Bitmap tmpBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		if (null != tmpBitmap) {
			try {
				synchronized (lock) {
					onReleaseBitmap(mCanvasBitmap);
					mCanvasBitmap = tmpBitmap;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return ret;
		}
		ret = mCanvasBitmap;
		return ret;
	}

	private void onReleaseBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * Uses the calling thread's looper, or else the main looper, for native events. It also resets
	 * isRefreshData for every instance before native_setup receives a weak reference.
	 */
	public AViewRenderer2(Context context, AView view) {
		super();
		mContext = context;
		mView = view;
		if (mView != null) {
			mView.setAViewRender2(this);
		}
		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}

		mPaint.setAntiAlias(true);
		matrix.reset();
		rendererLocker = 0;
		isRefreshData = false;
		bIsRunning = true;
		mCanvas = null;

		native_setup(new WeakReference<AViewRenderer2>(this));
	}

	@Override
	public void clearScreen() {
		isClearScreen = true;
		if (mView != null) {
			mView.postInvalidate();
		}
	}

	/**
	 * Nested counter: two locks return 1 and then 2, and one unlock returns 1; release sets it to
	 * -1.
	 */
	@Override
	int lockRenderer() {
		synchronized (lock) {
			rendererLocker = rendererLocker + 1;
			return rendererLocker;
		}
	}

	@Override
	int unlockRenderer() {
		synchronized (lock) {
			rendererLocker = rendererLocker - 1;
			return rendererLocker;
		}
	}

	@Override
	public Bitmap getFrame() {
		Bitmap tmp = null;
		if (mCanvasBitmap == null) {
			return null;
		}
		try {
			tmp = Bitmap.createBitmap(mCanvasBitmap);
		} catch (Exception e) {
			e.printStackTrace();
			tmp = null;
		}
		return tmp;
	}

	/**
	 * Always returns 0 without any native call.
	 */
	@Override
	int setPlayerRenderer(long playerId) {
		return 0;
	}

	@Override
	public int start() {
		isClearScreen = false;
		// start also calls native_start, whereas stop only sets the clear flag for the next
		// render.
		native_start();
		return 0;
	}

	@Override
	public void stop() {
		isClearScreen = true;
	}

	@Override
	public void release() {
		synchronized (lock) {
			rendererLocker = -1;
		}
		if (mCanvasBitmap != null) {
			mCanvasBitmap.recycle();
			mCanvasBitmap = null;
		}
		native_release();
	}

	@Override
	public AView getView() {
		return mView;
	}

	/**
	 * Lets the superclass handle the data first, then passes the same array and size to native
	 * code.
	 */
	@Override
	public void drawData(byte[] data, int width, int height) {
		super.drawData(data, width, height);
		native_drawData(data, width, height);
	}

	@Override
	/**
	 * Sets the callback to be invoked when the video size is known.
	 * @param listener The callback that will be run
	 */
	public void setOnVideoSizeChangedListener(
			OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	/**
	 * Returns null when the renderer has been collected or either size is below 1.
	 */
	private static Bitmap prepareBitmap(Object mediaplayer_ref, int w, int h) {
		AViewRenderer2 render = (AViewRenderer2) ((WeakReference<?>) mediaplayer_ref)
				.get();
		if (render == null) {
			return null;
		}
		return render.onPrepareBitmap(w, h);
	}

	private static void releaseBitmap(Object mediaplayer_ref, Bitmap bitmap) {
		AViewRenderer2 render = (AViewRenderer2) ((WeakReference<?>) mediaplayer_ref)
				.get();
		if (render != null)
			render.onReleaseBitmap(bitmap);
	}

	/**
	 * The bitmap argument is ignored, because onRender draws mCanvasBitmap. Setting the static
	 * flag ends test-bitmap substitution, and postInvalidate requests a redraw from a non-UI
	 * thread.
	 */
	private static void postRender(Object mediaplayer_ref, Bitmap bitmap) {
		AViewRenderer2 render = (AViewRenderer2) ((WeakReference<?>) mediaplayer_ref)
				.get();
		if (render == null) {
			return;
		}

		if (!isRefreshData) {
			isRefreshData = true;
		}

		// 刷新UI线程
		if (render.mView != null) {
			render.mView.postInvalidate();
		}
	}

	/**
	 * Wraps the event in a Message for the handler's looper thread; it is dropped when there is no
	 * handler or the renderer was collected.
	 */
	private static void postEventFromNative(Object mediaplayer_ref, int what,
			int arg1, int arg2, Object obj) {
		AViewRenderer2 render = (AViewRenderer2) ((WeakReference<?>) mediaplayer_ref)
				.get();
		if (render == null) {
			return;
		}

		if (null != render.mEventHandler) {
			Message m = render.mEventHandler.obtainMessage(what, arg1, arg2,
					obj);
			render.mEventHandler.sendMessage(m);
		}
	}

	private class EventHandler extends Handler {
		private AViewRenderer2 mRender;

		public EventHandler(AViewRenderer2 mr, Looper looper) {
			super(looper);
			mRender = mr;
		}

		@Override
		public void handleMessage(Message msg) {
			// Discards queued messages once the native context is zero.
			if (mRender.mNativeContext == 0) {
				Log.w(TAG_LOG, "AViewRenderer went away with unhandled events");
				return;
			}
			switch (msg.what) {
			case SURFACE_RENDER:
				break;
			// Forwards arg1 and arg2 unchanged to the size listener.
			case SURFACE_SET_VIDEO_SIZE:
				if (mOnVideoSizeChangedListener != null) {
					mOnVideoSizeChangedListener.onVideoSizeChanged(mRender,
							msg.arg1, msg.arg2);
				}
				return;
			default:
				Log.e(TAG_LOG, "Unknown message type " + msg.what);
				break;
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// native接口
	private final native void native_setup(Object weak_this);

	private final native void native_release();

	private final native void native_drawData(byte[] data, int width, int height);

	private final native void native_start();

	private final native int nativeLockRender();

	private final native void nativeUnlockRender();

	public final native int getVideoHeight();

	public final native int getVideoWidth();

	@Override
	public boolean isSupportYuyan() {
		return false;
	}

}
