/*
 * Standalone recorder that captures 16-bit PCM from the microphone and writes each full buffer to
 * a raw PCM file, with no native callback. Callers construct it, call InitRecording, then
 * StartRecording and StopRecording. InitRecording sizes the buffer, creates the AudioRecord and
 * tries to attach an echo canceler. The recording thread opens, fills and closes the output file
 * itself, sharing byteBuffer and audioRecord with the outer instance. StopRecording joins that
 * thread before releasing the canceler and recorder.
 */
package glnk.audiodevice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.media.audiofx.AudioEffect;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;

public class GlnkAudioRecord2 {
    private static final boolean DEBUG = false;

    private static final String TAG = "GlnkAudioRecord-Java";

    // Default audio data format is PCM 16 bit per sample.
    // Guaranteed to be supported by all devices.
    private static final int BITS_PER_SAMPLE = 16;

    // Requested size of each recorded buffer provided to the client.
    private static final int CALLBACK_BUFFER_SIZE_MS = 10;

    // Average number of callbacks per second.
    private static final int BUFFERS_PER_SECOND = 1000 / CALLBACK_BUFFER_SIZE_MS;

    /** Number of bytes per audio frame. */
    private static final int BYTES_PER_FRAME = 2;

    private static final int CHANNELS = 1;

    /** Number of bytes per audio buffer. */
    private int bytesPerBuffer;

    private int mSampleRate;
    private final AudioBaseVersion audioBase;
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;

    private ByteBuffer byteBuffer;
    private int framesPerBuffer;

    private AudioRecord audioRecord = null;
    private AudioRecordThread audioThread = null;
    private DefaultEchoCanceler aec = null;
    private boolean useBuiltInAEC = false;
    /**
     * Built from SAVE_PATH when the instance is created; each recording session truncates and
     * rewrites this same file.
     */
    String recordingFile = SAVE_PATH + "test_record.pcm";

    private static final String SAVE_PATH = "/mnt/sdcard/Download/";

    public GlnkAudioRecord2() {
        Logd("ctor" + AudioUtils.getThreadInfo());

        if (AudioUtils.runningOnJellyBeanOrHigher()) {
            audioBase = new AudioOnJellyBeanOrHigher();
        }
        else {
            audioBase = new AudioBaseVersion();
        }
    }

    // Returns the number of frames per buffer, or -1 on failure.
    public int InitRecording(int audioChannel, int sampleRate) {
        // Mono or stereo input is chosen from audioChannel, where any value other than 1 means
        // stereo.
        if(audioChannel == 1) {
            channelConfig = AudioFormat.CHANNEL_IN_MONO; //单声道
        }else {
            channelConfig = AudioFormat.CHANNEL_IN_STEREO; //立体声
        }
        mSampleRate = sampleRate;
        // 10 ms of frames by integer division, e.g. 8000 Hz gives 80; returned on success.
        framesPerBuffer = sampleRate/100;
        bytesPerBuffer = framesPerBuffer * BYTES_PER_FRAME * (audioChannel == 1 ? 1 : 2);

        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // Only 8000 Hz gets the 10 ms buffer (160 bytes mono); other rates read minBufferSize
        // bytes per loop.
        if(sampleRate == 8000) {
            byteBuffer = ByteBuffer.allocateDirect(bytesPerBuffer);
        }else {
            byteBuffer = ByteBuffer.allocateDirect(minBufferSize);
        }
        Logd("byteBuffer.capacity: " + byteBuffer.capacity());

        Logd("AudioRecord.getMinBufferSize: " + minBufferSize);

        // Releasing the previous canceler and recorder first makes repeated InitRecording calls
        // start from a fresh session.
        if (aec != null) {
            aec.release();
            aec = null;
        }

        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }

        // The recorder buffer is the callback buffer, e.g. 160 bytes at 8000 Hz, raised to the
        // minimum size when smaller.
        int bufferSizeInBytes = Math.max(byteBuffer.capacity(), minBufferSize);
        Logd("bufferSizeInBytes: " + bufferSizeInBytes);
        try {
            if(sampleRate == 8000) {
                // Always uses MIC as the audio source.
                audioRecord = new AudioRecord(AudioSource.MIC, sampleRate,
                        channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
            }else {
                audioRecord = new AudioRecord(AudioSource.MIC, sampleRate,
                        channelConfig, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return -1;
        }

        // Verify that the recording state is initialized correctly.
        if(audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                Loge("AudioRecord.stop failed: " + e.getMessage());
            }
            audioRecord.release();
            audioRecord = null;
            return  -1;
        }

        // We have an audio session, so attempt to create the built-in AEC.
        aec = AndroidAcousticEchoCanceler.create(audioRecord);
        if(aec == null) {
            Loge("AcousticEchoCanceler.create failed");
            if (!useBuiltInAEC) {
                return  framesPerBuffer;
            }
            // When echo cancelling was requested but no canceler could be made, the recorder is
            // dropped and -1 returned.
            audioRecord.release();
            audioRecord = null;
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
     * Starts only after a successful InitRecording and only if no thread exists, so repeated calls
     * return false.
     */
    public boolean StartRecording() {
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
     * Joins the thread before releasing the AEC and recorder. Without a thread it only releases
     * the AEC and recorder and returns false.
     */
    public boolean StopRecording() {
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
            return true;
        }
    }

    /**
     * Unlike the DEBUG flag suggests, both helpers always log.
     */
    private static void Logd(String msg) {
        Log.d(TAG, msg);
    }

    private static void Loge(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Owns the output stream for one session: opened at the start of run() and closed at its end.
     */
    private class AudioRecordThread extends Thread {
        private volatile boolean keepAlive = true;

        public AudioRecordThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            DataOutputStream dos = null;
            try {
                // If the file cannot be opened the thread ends before starting the recorder, so
                // nothing is captured.
                dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(recordingFile)));
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                return;
            }
            // Raise the thread priority for audio.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            Logd("AudioRecordThread" + AudioUtils.getThreadInfo());

            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                Loge("AudioRecord.startRecording failed: " + e.getMessage());
                return;
            }

            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                long lastTime = System.nanoTime();
                while (keepAlive) {
                    int bytesRead = audioRecord.read(byteBuffer, byteBuffer.capacity());
                    // Only full buffers reach the file; a short read is skipped and a negative
                    // code ends the loop.
                    if (bytesRead == byteBuffer.capacity()) {
                        try {
                            // A new channel wraps dos on each write; the duplicate keeps
                            // byteBuffer's position unchanged for the next read.
                            Channels.newChannel(dos).write(byteBuffer.duplicate());
                            // Logs every successful read at error level.
                            Loge("AudioRecord.read sucess: " + bytesRead);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Loge("AudioRecord.read fail ....: " + bytesRead);
                        }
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
                audioRecord.stop();
            }

            // Closing flushes the buffered stream, so the file is complete only after this runs.
            try {
                dos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Clears the flag, then joins, looping through interrupts, so it returns once run() has
         * closed the file.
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
