/*
 * Drives playback of recorded video through native code. The constructor picks a looper for an
 * EventHandler and registers a weak reference to this object with native_setup. The public methods
 * forward metadata, play date, interval, seek, speed, tracking and recording requests to matching
 * native methods. Native code reports back through postEventFromNative, which posts a Message to
 * the handler, and the handler then calls the AliOSSDataSourceListener on that looper's thread.
 */
package glnk.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/*******************************************************
 * AliOSSDataSource 阿里存储视频数据源
 *
 */
public class AliOSSDataSource3 extends BaseDataSource {

    /**
     * The playerdatasouce object referenced by the Native Code.
     */
    private long mNativeContext = 0;
    /**
     * Message codes that native code sends as what: 10 is handled as a data-rate report and 20 as
     * an end report. Any other code reaches the handler and is ignored.
     */
    private static final int ALI_OSS_DATASOURCE_ONDATARATE = 10;

    private static final int ALI_OSS_DATASOURCE_ONENDS = 20;

    public static final int REC_H264 = 0x01;
    public static final int REC_MP4 = 0x02;
    public static final int REC_Original = 0x03;

    /**
     * Stays null only when neither the calling thread nor the process has a looper, and
     * postEventFromNative then drops every event.
     */
    private EventHandler mEventHandler = null;

    private AliOSSDataSourceListener mAliOSSDataSourceListener = null;

    /**
     * 构造阿里存储视频数据源
     */
    public AliOSSDataSource3() {
        super();

        Looper looper;
        // The caller's own looper comes first, so callbacks return on the thread that built this
        // object. A worker thread without a looper falls back to the main thread.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        // Native code gets a weak reference rather than this object, so it does not keep the
        // source alive. postEventFromNative resolves the reference for each event.
        native_setup(new WeakReference<AliOSSDataSource3>(this));
    }

    /**
     * 关联播放器
     *
     * @param playercontext 播放器上下文
     * @return 0成功,非0失败
     */
    int setPlayerDataSource(long playercontext) {
        return native_setPlayerDataSource(playercontext);
    }

    /**
     * 流送模式
     *
     * @return
     */
    int getStreamingType() {
        // Fixed at 0x02, and no method here changes it.
        return 0x02;
    }

    public int setMetaData(String comid, String gid, int nDevChannelNo, String filename) {
        return native_setMetaData(comid, gid, nDevChannelNo, filename);
    }

    /* 启动 */
    public int start() {
        return 0;
    }

    /* 停止 */
    public void stop() {
    }

    /**
     * 释放资源
     */
    public void release() {
        native_release();
    }

    /**
     * 播放控制
     *
     * @param localOrRemote：本地还是远程控制
     * @param value:值
     * @return0：成功，非0：失败
     */
    int speed(int localOrRemote, int value) {
        // Only value reaches native code; localOrRemote is accepted to match the BaseDataSource
        // signature but is not forwarded.
        return native_speed(value);
    }

    /**
     * 启动轨迹
     *
     * @return
     */
    public int startTracking() {
        return native_startTracking();
    }

    /**
     * 停止轨迹
     */
    public void stopTracking() {
        native_stopTracking();
    }

    /**
     * 开始录像
     *
     * @param path
     * @return
     */
    public int startRecordVideo(int recTpye, String path) {
        // Arguments are reordered for the native call, which takes the path first and the type
        // second.
        return native_startRecording(path, recTpye);
    }

    /**
     * 停止录像
     */
    public void stopRecordVideo() {
        native_stopRecording();
    }

    /**
     * 是否录像
     *
     * @return
     */
    public boolean isRecording() {
        return native_isRecording();
    }

    /**
     * seek指定的时间点
     *
     * @param nHour
     * @param nMin
     * @param nSec
     */
    public void seekTo(int nHour, int nMin, int nSec) {
        // The three parts are passed as given, with no range check on the Java side.
        native_seekTo(nHour, nMin, nSec);
    }

    /**
     * 设置播放开始日期
     *
     * @param fromDate
     * @return
     */
    public int setPlayDate(String fromDate) {
        return native_setPlayDate(fromDate);
    }

    /**
     * 设置开始停止播放时间段
     *
     * @param nBegHour
     * @param nBegMin
     * @param nBegSec
     * @param nEndHour
     * @param nEndMin
     * @param nEndSec
     */
    public void setPlayInterval(int nBegHour, int nBegMin, int nBegSec, int nEndHour, int nEndMin, int nEndSec) {
        native_setPlayInterval(nBegHour, nBegMin, nBegSec, nEndHour, nEndMin, nEndSec);
    }

    /* 回调 */
    private static void postEventFromNative(Object AliOSSDataSource_ref, int what, int arg1, int arg2, Object obj) {
        // Resolves the weak reference that native code passes back. A null result means this
        // source has been garbage collected, and the event is dropped.
        AliOSSDataSource3 AliOSSDataSource = (AliOSSDataSource3) ((WeakReference) AliOSSDataSource_ref).get();
        if (AliOSSDataSource == null || AliOSSDataSource.mEventHandler == null) {
            return;
        }

        // obtainMessage draws from the Message pool, and sendMessage queues the message, so
        // listener calls run later on the handler's looper thread.
        Message m = AliOSSDataSource.mEventHandler.obtainMessage(what, arg1, arg2, obj);
        AliOSSDataSource.mEventHandler.sendMessage(m);
    }

    private final native int native_setPlayerDataSource(long playercontext);

    private final native void native_setup(Object weak_this);

    private final native void native_release();

    private final native int native_speed(int nScal);

    private final native int native_startTracking();

    private final native void native_stopTracking();

    private final native int native_startRecording(String path, int recType);

    private final native void native_stopRecording();

    private final native boolean native_isRecording();

    private final native void native_seekTo(int nHour, int nMin, int nSec);

    private final native int native_setPlayDate(String fromDate);

    private final native void native_setPlayInterval(int nBegHour, int nBegMin, int nBegSec, int nEndHour, int nEndMin, int nEndSec);

    private final native int native_setMetaData(String AppMoudleName, String filePath, int nDevChannelNo, String fileName);

    public interface AliOSSDataSourceListener {

        void onEnds(AliOSSDataSource3 dataSource, int nCode);

        void onDataRate(int nValue);
    }

    /**
     * Static nested class holding a strong reference to its source, so queued messages keep the
     * source reachable until they are handled.
     */
    private static class EventHandler extends Handler {
        private AliOSSDataSource3 mDataSource;

        public EventHandler(AliOSSDataSource3 dataSource, Looper looper) {
            super(looper);
            mDataSource = dataSource;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_OSS_DATASOURCE_ONDATARATE:
                    // The listener is read when the message is handled, not when it is posted, so
                    // a listener set after an event was queued still receives it.
                    if (mDataSource.mAliOSSDataSourceListener != null)
                        mDataSource.mAliOSSDataSourceListener.onDataRate(msg.arg1);
                    break;
                case ALI_OSS_DATASOURCE_ONENDS:
                    if (mDataSource.mAliOSSDataSourceListener != null)
                        mDataSource.mAliOSSDataSourceListener.onEnds(mDataSource, msg.arg1);
                    break;
            }
        }
    }

    public void setAliOSSDataSourceListener(AliOSSDataSourceListener mAliOSSDataSourceListener) {
        this.mAliOSSDataSourceListener = mAliOSSDataSourceListener;
    }
}
