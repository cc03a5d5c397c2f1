/*
 * Holds one process-wide object that forwards init, release, start and stop of track and record,
 * and PCM pushes to native methods, returning their int results unchanged. Audio coming back from
 * native code arrives in onAudioCallBack, which hands each byte buffer to the listener set through
 * setAudioProcessByJniListener.
 */
package glnk.media;

public class AudioProcessByJni {
    private static AudioProcessByJni mInstance = null;
    private String TAG = "AudioProcessByJni";
    private AudioProcessByJniListener mAudioProcessByJniListener = null;

    private AudioProcessByJni() {

    }

    public static AudioProcessByJni getInstance() {
        // Created on the first call; later calls return that same object.
        if (mInstance == null)
            mInstance = new AudioProcessByJni();
        return mInstance;
    }

    public void setAudioProcessByJniListener(AudioProcessByJniListener mAudioProcessByJniListener) {
        this.mAudioProcessByJniListener = mAudioProcessByJniListener;
    }

    /* 回调 */
    private void onAudioCallBack(byte[] Audio) {
        // Has no Java caller in this class. When no listener is set, the buffer is dropped.
        if (mAudioProcessByJniListener != null) {
            mAudioProcessByJniListener.onAudioCallBack(Audio);
        }

    }

    public int init(int nSampleRate, int nChannels, int nFormat) {
        return native_init(nSampleRate, nChannels, nFormat);
    }

    public int release() {
        return native_release();
    }

    public int startTrack() {
        return native_startTrack();
    }

    public int startRecord() {
        return native_startRecord();
    }

    public int stopTrack() {
        return native_stopTrack();
    }

    public int stopRecord() {
        return native_stopRecord();
    }

    public int pushAudio(byte[] PCMdata) {
        return native_pushAudio(PCMdata);
    }

    private final native int native_init(int nSampleRate, int nChannels, int nFormat);

    private final native int native_release();

    private final native int native_startTrack();

    private final native int native_startRecord();

    private final native int native_stopTrack();

    private final native int native_stopRecord();

    private final native int native_pushAudio(byte[] PCMdata);
}
