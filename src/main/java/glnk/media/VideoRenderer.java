/*
 * Base for the renderers that GlnkPlayer attaches. Subclasses must supply getView and release and
 * override lockRenderer, since setDisplay accepts a renderer only when that returns 1. Every other
 * method is a default that does nothing or returns -1, 0, null or false. The only state kept here
 * is the size-change listener, which subclasses can notify.
 */
package glnk.media;

import android.graphics.Bitmap;
import android.view.View;

public abstract class VideoRenderer {
    public static final int RENDERER_SURFACE = 1;
    public static final int RENDERER_VIEW = 2;
    protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    public interface OnVideoSizeChangedListener {
        public void onVideoSizeChanged(VideoRenderer renderer, int width, int height);
    }

    public abstract View getView();

    public abstract void release();

    /**
     * Package-private, so only classes in glnk.media can override the lock, unlock and
     * player-handle hooks.
     */
    int lockRenderer() {
        return -1;
    }

    int unlockRenderer() {
        return -1;
    }

    int setPlayerRenderer(long player) {
        return -1;
    }

    public int start() {
        return -1;
    }

    public void stop() {
    }

    public void drawData(byte[] buffer, int len, int pts) {
    }

    public Bitmap getFrame() {
        return null;
    }

    public void clearScreen() {

    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setDirection(int nDirection) {

    }

    public void setYuyanAuth(int nYuyanAuth) {

    }

    public void setSupportYuyan(boolean supportFishEye, int nCamDirection) {
    }

    public void releaseYuyan() {
    }

    public boolean isSupportYuyan() {
        return false;
    }

    public void setCruise(boolean runFlag) {

    }
}
