/*
 * Captures 16-bit PCM from the microphone on a dedicated thread and hands each full buffer to
 * native code through a direct ByteBuffer whose address native code caches once per InitRecording.
 * The expected order is constructor, InitRecording, StartRecording, then StopRecording.
 * EnableBuiltInAEC may run before InitRecording, because its stored flag is applied when the echo
 * canceler is created. The recording thread shares byteBuffer, audioRecord and two per-instance
 * files in the app's files directory: a log of timestamped read lengths and a raw copy of each
 * buffer read. StopRecording joins that thread before it releases the canceler and recorder and
 * closes the files.
 */
package glnk.audiodevice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.util.Log;

import glnk.io.GlnkService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

class GlnkAudioRecord {
    private static final boolean DEBUG = false;

    private static final String TAG = "GlnkAudioRecord-Java";

    // Default audio data format is PCM 16 bit per sample.
    // Guaranteed to be supported by all devices.
    private static final int BITS_PER_SAMPLE = 16;

    // Requested size of each recorded buffer provided to the client.
    private static final int CALLBACK_BUFFER_SIZE_MS = 10;

    // Average number of callbacks per second.
    private static final int BUFFERS_PER_SECOND = 1000 / CALLBACK_BUFFER_SIZE_MS;

    // Number of bytes per audio frame.
    private static final int BYTES_PER_FRAME = 2;

    private static final int CHANNELS = 1;

    private int mSampleRate;
    private final AudioBaseVersion audioBase;
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;

    /**
     * Opaque handle passed back on every native call so native code can find its peer object;
     * fixed for the life of this instance.
     */
    private final long nativeAudioRecord;

    /**
     * Replaced on every InitRecording; its capacity defines what counts as a full read forwarded
     * to native code.
     */
    private ByteBuffer byteBuffer;
    private int framesPerBuffer;
    private int bytesPerBuffer;
    private AudioRecord audioRecord = null;
    private AudioRecordThread audioThread = null;
    private DefaultEchoCanceler aec = null;
    /**
     * Kept separately from aec so InitRecording can apply the flag to a canceler created after
     * EnableBuiltInAEC was called.
     */
    private boolean useBuiltInAEC = false;

    /**
     * Opened by the constructor, written by the recording thread, and closed only by StopRecording
     * when a thread was running.
     */
    private FileOutputStream out_log = null;
    private FileOutputStream out_data = null;

    private String sSaveFilePath = null;

    GlnkAudioRecord(Context context, long nativeAudioRecord) {
        Logd("ctor" + AudioUtils.getThreadInfo());
        this.nativeAudioRecord = nativeAudioRecord;

        if (AudioUtils.runningOnJellyBeanOrHigher()) {
            audioBase = new AudioOnJellyBeanOrHigher();
        }
        else {
            audioBase = new AudioBaseVersion();
        }

        // Without a context or files directory sSaveFilePath stays null, neither file is opened,
        // and the recording thread skips both writes.
        if (context != null) {
            File dir = context.getFilesDir();
            if (dir != null) {
                sSaveFilePath = dir.getAbsolutePath() + File.separator;
            }
        }

        if (out_log == null && sSaveFilePath != null){
            try {
                // The millisecond timestamp gives each instance its own file, and false truncates
                // rather than appends.
                out_log = new FileOutputStream(sSaveFilePath + "GlnkAudioRecord_log_" + System.currentTimeMillis(), false);
            }catch (FileNotFoundException e){
                e.printStackTrace();
                out_log = null;
                android.util.Log.e("GlnkAudioRecord-Java", "create file 1errr");
            }
        }
        if (out_data == null && sSaveFilePath != null){
            try {
                out_data = new FileOutputStream(sSaveFilePath + "GlnkAudioRecord_audio_" + System.currentTimeMillis(), false);
            }catch (FileNotFoundException e){
                e.printStackTrace();
                out_data = null;
                android.util.Log.e("GlnkAudioRecord-Java", "create file 2errr");
            }
        }
    }

    /**
     * Static availability check; InitRecording uses it to decide whether a canceler is created at
     * all.
     */
    @SuppressLint("NewApi")
    static public boolean BuiltInAECIsAvailable() {
        // AcousticEchoCanceler was added in API level 16 (Jelly Bean).
        if (!AudioUtils.runningOnJellyBeanOrHigher()) {
            return false;
        }
        return AcousticEchoCanceler.isAvailable();
    }

    /**
     * Below Jelly Bean it returns false without storing the flag. Otherwise it stores the flag and
     * applies it to an existing canceler. It returns false if setEnabled fails, though the flag
     * stays stored for the next InitRecording.
     */
    private boolean EnableBuiltInAEC(boolean enable) {
        Logd("EnableBuiltInAEC(" + enable + ")");
        // AcousticEchoCanceler was added in API level 16 (Jelly Bean).
        if (!AudioUtils.runningOnJellyBeanOrHigher()) {
            return false;
        }
        // Store the AEC state.
        useBuiltInAEC = enable;

        // Set AEC state if AEC has already been created.
        if (aec != null) {
            int ret = aec.setEnabled(enable);
            if (ret != AudioEffect.SUCCESS) {
                Loge("AcousticEchoCanceler.setEnabled failed");
                return false;
            }
            Logd("AcousticEchoCanceler.getEnabled: " + aec.getEnabled());
        }

        return true;
    }

    private int InitRecording(int audioChannel, int sampleRate) {
        if(audioChannel == 1) {
            channelConfig = AudioFormat.CHANNEL_IN_MONO; //单声道
        }else {
            channelConfig = AudioFormat.CHANNEL_IN_STEREO; //立体声
        }
        mSampleRate = sampleRate;
        // Frames in 10 ms by integer division, e.g. 8000 Hz gives 80 and 44100 Hz gives 441; this
        // value is what InitRecording returns on success.
        framesPerBuffer = sampleRate/100;
        // Two bytes per sample, doubled for stereo: 8000 Hz mono gives 80*2*1 = 160 bytes, and
        // 16000 Hz stereo gives 160*2*2 = 640.
        bytesPerBuffer = framesPerBuffer * BYTES_PER_FRAME * (audioChannel == 1 ? 1 : 2);

        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // Only 8000 Hz uses the 10 ms size; other rates make each native callback carry
        // minBufferSize bytes instead.
        if(sampleRate == 8000) {
            byteBuffer = ByteBuffer.allocateDirect(bytesPerBuffer);
        }else {
            byteBuffer = ByteBuffer.allocateDirect(minBufferSize);
        }
        Logd("byteBuffer.capacity: " + byteBuffer.capacity());

        // Rather than passing the ByteBuffer with every callback (requiring
        // the potentially expensive GetDirectBufferAddress) we simply have the
        // the native class cache the address to the memory once.
        nativeCacheDirectBufferAddress(byteBuffer, nativeAudioRecord);

        Logd("AudioRecord.getMinBufferSize: " + minBufferSize);

        // Releasing the old canceler and recorder first lets InitRecording be called again without
        // leaving the previous session open.
        if (aec != null) {
            aec.release();
            aec = null;
        }

        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }

        // Only the 8000 Hz branch uses this; 160 bytes is raised to minBufferSize whenever the
        // platform minimum is larger.
        int bufferSizeInBytes = Math.max(byteBuffer.capacity(), minBufferSize);
        Logd("bufferSizeInBytes: " + bufferSizeInBytes);
        // VOICE_COMMUNICATION by default, switched to MIC when GlnkService reports that double
        // audio is off.
        int audiosource = AudioSource.VOICE_COMMUNICATION;
        try {
            if (!GlnkService.getInstance().getDoubleAudio()) {
                audiosource = AudioSource.MIC;
                Log.d(TAG, "goto mic");
            }
            if(sampleRate == 8000) {
                audioRecord = new AudioRecord(audiosource, sampleRate,
                        channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
            }else {
                audioRecord = new AudioRecord(audiosource, sampleRate,
                        channelConfig, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return -1;
        }

        // Verify that the recording state is initialized correctly.
        if(audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            // stop() on a recorder that never initialized may throw IllegalStateException; it is
            // swallowed so release() still runs.
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                // Ignore.
            }
            audioRecord.release();
            audioRecord = null;
            return  -1;
        }

        // Without a built-in AEC there is nothing more to set up.
        if(!BuiltInAECIsAvailable()) {
            return  framesPerBuffer;
        }
        // We have an audio session, so attempt to create the built-in AEC.
        aec = AndroidAcousticEchoCanceler.create(audioRecord);
        if(aec == null) {
            Loge("AcousticEchoCanceler.create failed");
            return  -1;
        }

        // Enable or disable the built-in AEC according to the stored state.
        int ret = aec.setEnabled(useBuiltInAEC);
        if (ret != AudioEffect.SUCCESS) {
            Loge("AcousticEchoCanceler.setEnabled failed");
            return -1;
        }
        Logd("AcousticEchoCanceler.getEnabled: " + aec.getEnabled());

        return  framesPerBuffer;
    }


    /**
     * Starts only with a recorder from a successful InitRecording and no thread already running,
     * so a second call returns false.
     */
    private boolean StartRecording() {
        Logd("StartRecording");
        if (audioRecord != null && audioThread == null) {
            audioThread = new AudioRecordThread("AudioRecordJavaThread");
            audioThread.start();
        }
        else {
            return false;
        }
        return true;
    }

    /**
     * Without a thread it only releases the canceler and recorder and returns false, leaving both
     * files open.
     */
    private boolean StopRecording() {
        Logd("StopRecording");
        if (audioThread == null) {
            if (aec != null) {
                aec.release();
                aec = null;
            }
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            return false;
        }
        else {
            // The join must come first so the thread's read loop and stop() finish before the
            // recorder is released underneath it.
            audioThread.joinThread();
            audioThread = null;
            if (aec != null) {
                aec.release();
                aec = null;
            }
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            if (out_data != null){
                try {
                    out_data.close();
                    out_data = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out_log != null){
                try {
                    out_log.close();
                    out_log = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    /**
     * Helper method which throws an exception  when an assertion has failed.
     */
    private static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("Expected condition to be true");
        }
    }

    /**
     * The first passes the direct buffer once so native code can cache its address. The second
     * tells native code how many bytes of that buffer are now valid.
     */
    private native void nativeCacheDirectBufferAddress(ByteBuffer byteBuffer, long nativeAudioRecord);
    private native void nativeOnDataRecorded(int length, long nativeAudioRecord);

    /**
     * Both helpers print only when DEBUG is true; file-write failures in the thread bypass them
     * and always log.
     */
    private static void Logd(String msg) {
        if(DEBUG) {
            Log.d(TAG, msg);
        }
    }

    private static void Loge(String msg) {
        if(DEBUG) {
            Log.e(TAG, msg);
        }
    }

    private class AudioRecordThread extends Thread {
        /**
         * Volatile so the false written by joinThread on another thread is seen by the run loop on
         * its next check.
         */
        private volatile boolean keepAlive = true;

        public AudioRecordThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            // Raise the thread priority for audio.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            Logd("AudioRecordThread" + AudioUtils.getThreadInfo());

            try {
                // If starting fails the thread ends at once, and joinThread then returns without
                // waiting.
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                Loge("AudioRecord.startRecording failed: " + e.getMessage());
                return;
            }

            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                long lastTime = System.nanoTime();
                while (keepAlive) {
                    // Asks for a full buffer; the result is a byte count or a negative error code.
                    int bytesRead = audioRecord.read(byteBuffer, byteBuffer.capacity());

                    Logd("read bytesRead: " + bytesRead);
                    // Log line format is "[millis]bytes", one line per read.
                    String sLen = "[" +System.currentTimeMillis()+"]"+bytesRead;
                    try {
                        if (out_log != null) {
                            out_log.write(sLen.getBytes());
                            out_log.write("\n".getBytes());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "string to byte[] fail");
                    }
                    try {
                        if (out_data != null) {
                            // The duplicate is written from its own position to its limit, so
                            // byteBuffer's position stays untouched for the next read and for
                            // native code.
                            out_data.getChannel().write(byteBuffer.duplicate());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "ByteBuffer to byte[] fail");
                    }

                    // Short reads and error codes are not passed to native. An error code
                    // ends the loop; a short read retries.
                    if (bytesRead == byteBuffer.capacity()) {
                        nativeOnDataRecorded(bytesRead, nativeAudioRecord);
                    }
                    else {
                        Loge("AudioRecord.read failed: " + bytesRead);
                        if (bytesRead < 0) {
                            keepAlive = false;
                        }
                    }
                }

                try {
                    audioRecord.stop();
                } catch (IllegalStateException e) {
                    Loge("AudioRecord.stop failed: " + e.getMessage());
                }
                Logd("AudioRecordThread" + AudioUtils.getThreadInfo() + ", stop");
            }
            else {
                // Reached when startRecording did not throw but the recorder is not in the
                // recording state.
                audioRecord.stop();
            }
        }

        /**
         * Clears the flag, then joins, looping through interrupts, so it returns only after the
         * thread has left run(), at most one blocking read later.
         */
        public void joinThread() {
            keepAlive = false;
            while (isAlive()) {
                try {
                    join();
                } catch (InterruptedException e) {
                    // Ignore.
                }
            }

        }
    }
}
