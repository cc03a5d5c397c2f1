/*
 * Draws decoded video frames from native code onto an Android Canvas for an AView, while the Java
 * side owns the RGB_565 frame bitmap. The constructor gives native_setup a weak reference. The
 * private static prepareBitmap, releaseBitmap, postRender, callback_yuv, callback_rgb and
 * postEventFromNative methods each take such a reference, unwrap it and do nothing when the
 * renderer has been collected. postRender marks data as live and posts an invalidate of the view.
 * onRender clears the canvas and draws mCanvasBitmap through the current matrix while it holds the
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
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.glnk.yuyan.YuYanOperate;

import java.lang.ref.WeakReference;

public final class AViewRenderer extends VideoRenderer {

	/**
	 * Receives planar Y, U and V buffers with their lengths; onCallback_yuv fills w and h from the
	 * native getVideoWidth and getVideoHeight at call time.
	 */
	public interface ValidateYUVCallback {
		void yuv_Callback(int w, int h, byte[] y_data, int y_len, byte[] u_data,
				int u_len, byte[] v_data, int v_len);
	}

	/**
	 * Receives one packed RGB buffer with its length and size; it is registered through
	 * setYuvRequestRGBFrame and reached through callback_rgb.
	 */
	public interface ValidateRGBCallback {
		void rgb_Callback(byte[] rgb_data, int rgb_len, int w, int h);
	}

	public interface InvalidateCallBack {
		void invalidate();
	}

	public interface InvalidateImgCallback {
		void imgCallback();
	}

	private static final String TAG = "AViewRenderer-java";
	private static final int SURFACE_RENDER = 1;
	private static final int SURFACE_SET_VIDEO_SIZE = 5;
	/**
	 * Values meant for setCallBackDataType to choose between YUV and RGB callback data.
	 */
	public static final int CB_DATA_TYPE_YUV = 1;
	public static final int CB_DATA_TYPE_RGB = 2;
	private static String TAG_LOG = "AViewRenderer-Java";

	private AView mView = null;
	private Bitmap mCanvasBitmap = null;
	private Context mContext = null;
	/**
	 * EventHandler discards every message while this is zero.
	 */
	private long mNativeContext; // accessed by native methods
	private EventHandler mEventHandler = null;
	private boolean isClearScreen = false;
	public int translateX;
	public int translateY;

	public InvalidateCallBack callBack;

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
	 * Zero-length array used only as a monitor; it guards rendererLocker and the replacement of
	 * mCanvasBitmap in onPrepareBitmap.
	 */
	private byte[] lock = new byte[0];
	private int rendererLocker = 0;

	public Canvas mCanvas = null;
	private boolean bIsRunning = false;

	private int MODE = MODE_DEFAULT;
	private boolean bIsFrashView = true;
	/**
	 * Static, so the first postRender in any instance stops test-bitmap substitution in all of
	 * them, and every constructor resets it to false for all instances.
	 */
	private static boolean isRefreshData = false;

	private boolean threadstar;
	private boolean bIsBmpCallBack;

	private boolean yuyaninit = false;
	private int m_w = 0;
	private int m_h = 0;

	public static final int MODE_DEFAULT = 1;
	public static final int MODE_TEST = 2;

	private Bitmap testbitmap;
	public boolean iscenter;
	private Bitmap yuyanBitmap;
	public boolean isflashYuyan;
	public boolean fillview;

	private ValidateYUVCallback validateYUVCallBack = null;
	private ValidateRGBCallback validateRGBCallBack = null;

	/**
	 * Fired from postRender before the view is invalidated, on whatever thread calls postRender.
	 */
	private InvalidateImgCallback invalidateCallBack;

	/**
	 * Time of the previous onRender, compared with the current time on the next call.
	 */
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
	 * Stores the view size and passes height divided by width to YuYanOperate, e.g. 1080 wide by
	 * 1920 high gives 1920/1080 ≈ 1.78; a zero width makes the float division give Infinity, or
	 * NaN when both are zero.
	 */
	public void onLayoutchange(int winwight, int winHeight) {
		canvasWidth = winwight;
		canvasHeight = winHeight;
		float y2xRatio = (float)canvasHeight / (canvasWidth);
		YuYanOperate.getInstance().setY2xRatio(y2xRatio);
		yuyaninit = false;
	}
	
	/**
	 * Only requests a redraw of the attached view; any exception from invalidate is printed and
	 * swallowed.
	 */
	public void flashYuyanCanvas(){
		try {
			if (mView != null) {
				mView.invalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public void setTestBitmap(Bitmap testbitmap) {
		this.testbitmap = testbitmap;
	}

	public InvalidateCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(InvalidateCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Clears the canvas, then either paints black once after clearScreen or stop, or draws the
	 * chosen bitmap under the native render lock. callBack.invalidate runs only when the method
	 * reaches its end, so the black-fill path and a failed lock never trigger it.
	 */
	protected void onRender(Canvas c) {
		// Forces a garbage collection when more than 150 ms have passed since the previous render:
		// a call 200 ms after the last one collects, a call 40 ms after does not.
		if (System.currentTimeMillis() - lasttime > 150) {
			System.gc();
		}
		lasttime = System.currentTimeMillis();
		mCanvas = c;
		bIsBmpCallBack = true;
		boolean locked = false;
		try {
			// CLEAR wipes every pixel to transparent, and the draw filter then adds anti-aliasing
			// and bitmap filtering to later draws on this canvas.
			mPaint.setXfermode(clearMode);
			c.drawPaint(mPaint);
			mPaint.setXfermode(dstoverMode);
			c.setDrawFilter(paintFilter);

			// The black fill is shown only once, because the flag is cleared and the next render
			// draws video again.
			if (isClearScreen) {
				c.drawColor(Color.BLACK);
				isClearScreen = false;
				bIsBmpCallBack = false;
				return;
			}
			// A negative result means the lock was not taken, so the frame is skipped and nothing
			// must be unlocked.
			if (nativeLockRender() < 0) {
				bIsBmpCallBack = false;
				return;
			}
			locked = true;

			Bitmap drawBitmap = mCanvasBitmap;
			// Until the first postRender sets isRefreshData, a test bitmap takes the place of the
			// frame buffer.
			if (!isRefreshData && testbitmap != null) {
				drawBitmap = testbitmap;
			}
			
			// In any non-default mode the test bitmap also fills in whenever no frame buffer is
			// allocated, even after data has arrived.
			if (MODE != MODE_DEFAULT && mCanvasBitmap == null
					&& testbitmap != null) {
				drawBitmap = testbitmap;
			}
			
			if (drawBitmap != null) {
				c.drawBitmap(drawBitmap, getMatrix(), null);
			}

			// locked is cleared before unlocking, so the catch block cannot unlock a second time
			// if nativeUnlockRender itself throws.
			locked = false;
			nativeUnlockRender();
			bIsBmpCallBack = false;
		} catch (Exception ex) {
			// Unlocks only when the lock was taken, so an exception while drawing does not leave
			// the native side locked.
			if (locked) {
				nativeUnlockRender();
			}
			bIsBmpCallBack = false;
			ex.printStackTrace();
		}
		bIsBmpCallBack = false;
		if (callBack != null) {
			callBack.invalidate();
		}
	}

        /**
         * Installs the given matrix by reference, so later edits to it change the next render, and
         * returns the matrix it replaced so a caller can restore it.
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
	 * Allocates a w×h RGB_565 buffer at 2 bytes per pixel (640×480 needs 614,400 bytes) and swaps
	 * it in under lock, recycling the previous buffer. A size below 1 returns null and leaves the
	 * current bitmap in place. The result is the stored buffer, which is the new one unless the
	 * swap threw.
	 */
	private Bitmap onPrepareBitmap(int w, int h) {
		Bitmap ret = null;
		if (w < 1 || h < 1) {
			return null;
		}
		m_w = w;
		m_h = h;

		Debug.getNativeHeapFreeSize();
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

	public void setValidateYUVCallback(ValidateYUVCallback callback) {
		this.validateYUVCallBack = callback;
	}

	/**
	 * Width and height come from the native getters at call time rather than from the caller.
	 */
	private void onCallback_yuv(byte[] y_data, int y_len, byte[] u_data,
			int u_len, byte[] v_data, int v_len) {
		if (validateYUVCallBack != null) {
			validateYUVCallBack.yuv_Callback(getVideoWidth(), getVideoHeight(),
					y_data, y_len, u_data, u_len, v_data, v_len);
		}
	}

	private void onCallback_rgb(byte[] rgb_data, int rgb_len, int w, int h) {
		if (validateRGBCallBack != null) {
			validateRGBCallBack.rgb_Callback(rgb_data, rgb_len, w, h);
		}
	}

	/**
	 * Uses the calling thread's looper for native events and falls back to the main looper. It
	 * registers with the view, resets render state and the shared isRefreshData, and then hands
	 * native_setup a weak reference that does not keep this renderer alive.
	 */
	public AViewRenderer(Context context, AView view) {
		super();
		mContext = context;
		mView = view;
		if (mView != null) {
			mView.setAViewRender(this);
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

		native_setup(new WeakReference<AViewRenderer>(this));
	}

	/**
	 * Unlike stop, this also posts an invalidate, so the black frame appears without waiting for
	 * the next video frame.
	 */
	@Override
	public void clearScreen() {
		isClearScreen = true;
		if (mView != null) {
			mView.postInvalidate();
		}
	}

	/**
	 * Nested counter: two locks return 1 and then 2, and one unlock returns 1; after release sets
	 * it to -1, a lock returns 0.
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

	/**
	 * Returns null when no buffer exists or when creating the bitmap throws.
	 */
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

	public Bitmap getYuyanFrame() {
		return yuyanBitmap;
	}

	@Override
	int setPlayerRenderer(long playerId) {
		return native_setPlayerRenderer(playerId);
	}

	@Override
	public int start() {
		isClearScreen = false;
		return 0;
	}

	/**
	 * Only sets the flag; the black fill happens on the next onRender.
	 */
	@Override
	public void stop() {
		isClearScreen = true;
	}

	/**
	 * Sets the counter to -1, recycles and drops the frame buffer, and only then frees the native
	 * state.
	 */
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

	// //////////////////////////////////////////////////////////////////////////////////////////
	// 设置回调数据类型

	public void setCallBackDataType(int _type) {
		// Expects CB_DATA_TYPE_YUV or CB_DATA_TYPE_RGB; an exception from the native call is
		// printed and swallowed.
		try {
			native_setCallBackDataType(_type);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Stores the callback before the native request, so callback_rgb finds it already set.
	 */
	public void setYuvRequestRGBFrame(ValidateRGBCallback callback) {
		try {
			this.validateRGBCallBack = callback;
			native_setYuvRequestRGBFrame();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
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
	 * Returns null when the referenced renderer has been collected or when either size is below 1.
	 */
	private static Bitmap prepareBitmap(Object mediaplayer_ref, int w, int h) {
		AViewRenderer render = (AViewRenderer) ((WeakReference<?>) mediaplayer_ref)
				.get();
		if (render == null) {
			return null;
		}
		return render.onPrepareBitmap(w, h);
	}

	private static void releaseBitmap(Object mediaplayer_ref, Bitmap bitmap) {
		AViewRenderer render = (AViewRenderer) ((WeakReference<?>) mediaplayer_ref)
				.get();
		if (render != null)
			render.onReleaseBitmap(bitmap);
	}

	private static void callback_yuv(Object mediaplayer_ref, byte[] y_data,
			int y_len, byte[] u_data, int u_len, byte[] v_data, int v_len) {
		AViewRenderer render = (AViewRenderer) ((WeakReference<?>) mediaplayer_ref)
				.get();
		if (render != null) {
			render.onCallback_yuv(y_data, y_len, u_data, u_len, v_data, v_len);
		}
	}

	private static void callback_rgb(Object mediaplayer_ref, byte[] rgb_data,
			int rgb_len, int w, int h) {
		AViewRenderer render = (AViewRenderer) ((WeakReference<?>) mediaplayer_ref)
				.get();
		if (render != null) {
			render.onCallback_rgb(rgb_data, rgb_len, w, h);
		}
	}

	public void setDrawing(boolean isDraw) {
		bIsFrashView = isDraw;
	}

	public boolean bIsNeedFrashView() {
		return bIsFrashView;
	}

	/**
	 * The bitmap argument is ignored, because onRender draws the stored mCanvasBitmap. Setting the
	 * static flag ends test-bitmap substitution, imgCallback runs on the calling thread, and
	 * postInvalidate requests a redraw from a non-UI thread.
	 */
	private static void postRender(Object mediaplayer_ref, Bitmap bitmap) {
		AViewRenderer render = (AViewRenderer) ((WeakReference<?>) mediaplayer_ref)
				.get();
		if (render == null) {
			return;
		}

		if (!isRefreshData) {
			isRefreshData = true;
		}

		if (render.invalidateCallBack != null) {
			render.invalidateCallBack.imgCallback();
		}

		// 刷新UI线程
		if (render.mView != null) {
			render.mView.postInvalidate();
		}
	}

	public InvalidateImgCallback getInvalidateCallBack() {
		return invalidateCallBack;
	}

	public void setInvalidateCallBack(InvalidateImgCallback invalidateCallBack) {
		this.invalidateCallBack = invalidateCallBack;
	}

	/**
	 * Wraps what, arg1, arg2 and obj in a Message for the handler's looper thread; the event is
	 * dropped when there is no handler or the renderer was collected.
	 */
	private static void postEventFromNative(Object mediaplayer_ref, int what,
			int arg1, int arg2, Object obj) {
		AViewRenderer render = (AViewRenderer) ((WeakReference<?>) mediaplayer_ref)
				.get();
		if (render == null) {
			return;
		}

		if (null != render.mEventHandler) {
			Message m = render.mEventHandler.obtainMessage(what, arg1, arg2, obj);
			render.mEventHandler.sendMessage(m);
		}
	}

	private class EventHandler extends Handler {
		private AViewRenderer mRender;

		public EventHandler(AViewRenderer mr, Looper looper) {
			super(looper);
			mRender = mr;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages still queued after the native context has been zeroed are discarded with a
			// warning.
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

	private final native int native_setPlayerRenderer(long playerid);

	private final native int nativeLockRender();

	private final native void nativeUnlockRender();

	private final native void native_setCallBackDataType(int _type);
	
	private final native void native_setYuvRequestRGBFrame();

	public final native int getVideoHeight();

	public final native int getVideoWidth();

	@Override
	public boolean isSupportYuyan() {
		return false;
	}

}
