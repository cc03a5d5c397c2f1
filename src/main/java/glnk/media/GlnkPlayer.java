/*
 * Wraps a native media player whose handle lives in mNativeContext, pairing it with one
 * VideoRenderer for output and one BaseDataSource for stream input. The constructor binds an event
 * handler to a looper and then registers a weak reference to the player with native code; events
 * come back through postEventFromNative. The renderer and the source each receive the native
 * handle when attached. Most control calls are forwarded to them and return a fixed fallback value
 * when none is attached. start, stop and release call the renderer, the source and the native side
 * in the order described at each method.
 */
package glnk.media;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import glnk.client.RecPlayCtrl;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class GlnkPlayer {

    private static final String TAG = "GlnkPlayer-Java";

    /**
     * Values of msg.what that EventHandler recognises; it accepts each of them without taking any
     * action and logs any other value as unknown.
     */
    private static final int MEDIA_NOP = 0;
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFINGUPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;

    /**
     * No method here reads these public constants; setPlayerType and setliveDecType pass their int
     * straight to native code.
     */
    public static final int PLAYER_TYPE_REAL = 0;
    public static final int PLAYER_TYPE_PLAY_BACK = 1;
    public static final int LIVE_DEC_TYPE_BY_FRAMTE = 1;
    public static final int LIVE_DEC_TYPE_BY_TIMESATAMP = 2;

    /**
     * Also handed to the renderer and the data source when they are attached; handleMessage treats
     * 0 as a player with no native context and drops the event.
     */
    private long mNativeContext;               // accessed by native methods : long to CPP pointer

    private EventHandler mEventHandler;        // receiver player event.
    private VideoRenderer mRenderer = null;
    private BaseDataSource mSource = null;
    /**
     * Cached so that a renderer attached later through setDisplay gets the value most recently
     * passed to setYuyanAuth.
     */
    private int nFishEyeAuth = 0;
    /**
     * -1 means no track type has been chosen, and the value is then not forwarded to a newly
     * attached source.
     */
    private int nTrackType = -1;

    /**
     * The handler uses the calling thread's looper, else the main looper, else none, in which case
     * events are dropped. It is built before native_setup runs, so any event posted through
     * postEventFromNative after that finds it.
     */
    public GlnkPlayer() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        // Only a WeakReference is handed over, so it does not keep the player reachable by itself;
        // postEventFromNative returns early once it has been cleared.
        native_setup(new WeakReference<GlnkPlayer>(this));
    }

    /**
     * Only the first renderer takes effect; later calls are ignored until release clears
     * mRenderer, because stop unlocks the renderer but keeps the reference. The renderer must
     * return 1 from lockRenderer, which the VideoRenderer base does not (it returns -1). A null vp
     * throws NullPointerException.
     */
    public void setDisplay(VideoRenderer vp) {
        if (mRenderer == null) {
            if (vp.lockRenderer() != 1) {
                throw new RuntimeException("Use a using Renderer.");
            }
            mRenderer = vp;
            // The renderer is locked first, then given the native handle, then the cached
            // nFishEyeAuth value.
            mRenderer.setPlayerRenderer(mNativeContext);
            mRenderer.setYuyanAuth(nFishEyeAuth);
        }
    }

    public VideoRenderer getDisplay() {
        return mRenderer;
    }

    /**
     * Any previous source is released before the new one is stored; a null dataSource then fails
     * with NullPointerException at setPlayerDataSource, leaving no source attached.
     */
    public void setDataSource(BaseDataSource dataSource) {
        if (mSource != null) {
            mSource.release();
            mSource = null;
        }

        mSource = dataSource;

        mSource.setPlayerDataSource(mNativeContext);
        mSource.setPlayer(this);
        // Reapplies a track type that was chosen before this source existed.
        if (nTrackType != -1) {
            mSource.setTrackType(nTrackType);
        }
    }

    public BaseDataSource getDataSource() {
        return mSource;
    }

    /**
     * The value is kept even without a source, so setDataSource can apply it later.
     */
    public void setTrackType(int trackType) {
        nTrackType = trackType;
        if (mSource != null) {
            mSource.setTrackType(nTrackType);
        }
    }

    /**
     * Returns -3 when no source is attached; otherwise the source's own result.
     */
    public int startStream(int channel, int streamType, int commType) {
        return mSource == null ? -3 : mSource.startStream(channel, streamType, commType);
    }

    public int stopStream() {
        return mSource == null ? -3 : mSource.stopStream();
    }

    /**
     * Starts the renderer, if any, and then playback.
     */
    public void start() throws IllegalStateException {
        // The renderer is started before the native _start call.
        if (mRenderer != null) {
            mRenderer.start();
        }
        _start();
    }

    /**
     * Stops the data source and the renderer, unlocks the renderer and stops playback.
     */
    public void stop() throws IllegalStateException {
        // Order is data source, then renderer stop and unlock, then the native _stop call;
        // mRenderer is kept, so a new setDisplay call stays ignored until release.
        if (mSource != null) {
            mSource.stop();
        }

        if (mRenderer != null) {
            mRenderer.stop();
            mRenderer.unlockRenderer();
        }

        _stop();
    }

    /**
     * These three getters return null or 0 when no renderer is attached.
     */
    public Bitmap getFrame() {
        if (mRenderer != null) {
            return mRenderer.getFrame();
        }
        return null;
    }

    public int getVideoWidth() {
        if (mRenderer != null) {
            return mRenderer.getVideoWidth();
        }
        return 0;
    }

    public int getVideoHeight() {
        if (mRenderer != null) {
            return mRenderer.getVideoHeight();
        }
        return 0;
    }

    public void seekTo(int timestamp) {
        if (mSource != null) {
            mSource.seekTo(timestamp);
        }
    }

    /**
     * The position comes from native code, but only while a source is attached; 0 otherwise.
     */
    public int getCurrentPosition() {
        return mSource == null ? 0 : native_getCurrentPosition();
    }

    /**
     * Duration comes from the source, not from native_getDuration, and is -1 without one.
     */
    public int getDuration() {
        return mSource != null ? mSource.getDuration() : -1;
    }

    public boolean isSpeakerMute() {
        return mSource != null ? mSource.isSpeakerMute() : false;
    }

    public int setSpeakerMute(boolean set) {
        return mSource != null ? mSource.setSpeakerMute(set) : 6;
    }

    public boolean isMicrophoneMute() {
        return mSource != null ? mSource.isMicrophoneMute() : false;
    }

    public int setMicrophoneMute(boolean set) {
        return mSource != null ? mSource.setMicrophoneMute(set) : -1;
    }

    public int setTalkFlag(boolean talk) {
        return mSource != null ? mSource.setTalkFlag(talk) : -1;
    }

    public int setTrackFlag(boolean start) {
        return mSource != null ? mSource.setTrackFlag(start) : -1;
    }

    // Streaming types 0 and 1 cannot be paused or resumed
    public int pause() {
        // -1 with no source; getStreamingType may be called twice per check.
        return mSource == null || mSource.getStreamingType() == 0 || mSource.getStreamingType() == 1 ? -1 : native_pause();
    }

    public int resume() {
        return mSource == null || mSource.getStreamingType() == 0 || mSource.getStreamingType() == 1 ? -1 : native_resume();
    }

    /**
     * The source's speed call always receives 1 as its first argument.
     */
    public int speed(int speed) {
        return mSource == null ? -1 : mSource.speed(1, speed);
    }

    /**
     * Releases the native player, the data source and the renderer.
     */
    public void release() {
        // The native side is released first, then the source and the renderer. Nulling them makes
        // a second release skip them, while _release is still called each time.
        _release();

        if (mSource != null) {
            mSource.release();
            mSource = null;
        }

        if (mRenderer != null) {
            mRenderer.release();
            mRenderer = null;
        }
    }

    /**
     * Checks whether the player is playing.
     *
     * @return true if currently playing, false otherwise
     */
    public native boolean isPlaying();

    /**
     * Prepares the player for playback.
     */
    public native void prepare();

    // For local file play
    public void LocalFilePlay(String localPath) {
        // The path must be set before start, which also starts an attached renderer.
        native_setLocalFilePath(localPath);
        start();
    }

    public int LocalFileStop() {
        // Always returns 0, whatever stop does.
        stop();
        return 0;
    }

    public void LocalFileSeekto(int msec) {
        native_seekTo(msec);
    }

    protected void finalize() {
        // A player that is collected without an explicit release still releases here; an earlier
        // release leaves nulls, so only _release runs again.
        release();
    }

    public void setPlayerType(int nPlayerType) {
        native_setPlayerType(nPlayerType);
    }

    /**
     * Maps the command to a signed step: Plus with 2 or 4 gives 2 or 4, and Minus with 2 or 4
     * gives -2 or -4. Any other command or value gives 1; for example, Minus with 3 sends 1.
     */
    public void setCtrlToJni(RecPlayCtrl ctrlCmd, int nValue) {
        int nJniValue = 1;
        if (ctrlCmd == RecPlayCtrl.Play_Ctrl_Plus) {
            switch (nValue) {
                case 2:
                    nJniValue = 2;
                    break;
                case 4:
                    nJniValue = 4;
                    break;
                default:
                    break;
            }
        } else if (ctrlCmd == RecPlayCtrl.Play_Ctrl_Minus) {
            switch (nValue) {
                case 2:
                    nJniValue = -2;
                    break;
                case 4:
                    nJniValue = -4;
                    break;
                default:
                    break;
            }
        }
        native_setCtrlToJni(nJniValue);
    }

    /**
     * Updates an attached renderer and caches the value for a renderer attached later.
     */
    public void setYuyanAuth(int nYuyanAuth) {
        if (mRenderer != null) {
            mRenderer.setYuyanAuth(nYuyanAuth);
        }
        nFishEyeAuth = nYuyanAuth;
    }

    public void setliveDecType(int nValue) {
        native_setliveDecType(nValue);
    }

    /**
     * Static, so it needs no live Java reference; it unwraps the weak reference given to
     * native_setup. It returns quietly if the player has been collected or has no handler, and
     * otherwise queues the event to run on the handler's looper thread.
     */
    private static void postEventFromNative(Object mediaplayer_ref, int what, int arg1, int arg2, Object obj) {
        GlnkPlayer mp = (GlnkPlayer) (((WeakReference) mediaplayer_ref).get());
        if (mp == null) {
            return;
        }

        if (mp.mEventHandler != null) {
            Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mp.mEventHandler.sendMessage(m);
        }
    }

    private native final int native_pause();

    private native final int native_resume();

    private native final void native_setPlayerType(int player_type);

    private native final void native_setCtrlToJni(int value);

    private native final void native_setup(Object mediaplayer_this);

    private native final void native_finalize();

    private native final int native_getCurrentPosition();

    private native final int native_getDuration();

    private native final void native_seekTo(int msec);

    private final native void native_setliveDecType(int nliveDecType);

    private native void _start() throws IllegalStateException;

    private native void _stop() throws IllegalStateException;

    private native void _reset();

    private native void _release();

    private final native void native_setLocalFilePath(String path);

    /**
     * Runs on the looper chosen in the constructor and holds an explicit reference back to the
     * player.
     */
    private class EventHandler extends Handler {
        private GlnkPlayer mMediaPlayer;

        public EventHandler(GlnkPlayer mp, Looper looper) {
            super(looper);
            mMediaPlayer = mp;
        }

        @Override
        public void handleMessage(Message msg) {
            // A zero handle means the native context is gone, so queued events are discarded with
            // a warning.
            if (mMediaPlayer.mNativeContext == 0) {
                Log.w(TAG, "mediaplayer went away with unhandled events");
                return;
            }
            switch (msg.what) {
                case MEDIA_PREPARED:
                case MEDIA_SEEK_COMPLETE:
                case MEDIA_SET_VIDEO_SIZE:
                case MEDIA_NOP:
                case MEDIA_PLAYBACK_COMPLETE:
                case MEDIA_BUFFINGUPDATE:
                case MEDIA_ERROR:
                case MEDIA_INFO:
                    break;
                default:
                    Log.e(TAG, "Unknown message type " + msg.what);
            }
        }
    }
}
