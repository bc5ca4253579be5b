/*
 * Captures microphone audio on its own thread and passes each block to a single static listener
 * through the main thread's queue. createDefaultAudio must run before startRecord, and it releases
 * any earlier AudioRecord first. The singleton's recording thread and the main thread share only
 * the chunks queue and the volatile recording flag. stopRecord clears the flag and joins the
 * thread before draining the queue, so no chunk is added after that drain and none is lost to a
 * post that has not run yet.
 */
package com.selrero.p2ptester.Util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Records 8 kHz mono 16-bit PCM from the microphone into <dir>/<name>.pcm. Each chunk read also
 * goes to the listener's OnReadAudio on the main thread; stopRecord hands over what is left, then
 * calls onClearAudio, so the listener has the whole take by then.
 */
public class AudioRecorder {
    public static final int SAMPLE_RATE = 8000;

    private static AudioRecorder instance;
    /**
     * Static, so one listener serves every recording and stays set across createDefaultAudio and
     * release.
     */
    private static OnAudioRecorderListener listener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ConcurrentLinkedQueue<byte[]> chunks = new ConcurrentLinkedQueue<>();
    private AudioRecord audioRecord;
    private String fileName;
    private int bufferSize;
    private volatile boolean recording;
    private Thread recordThread;

    public interface OnAudioRecorderListener {
        void OnReadAudio(byte[] data);

        void onClearAudio();
    }

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    public static void setOnAudioRecorderListener(OnAudioRecorderListener l) {
        listener = l;
    }

    public void createDefaultAudio(String fileName) {
        release();
        this.fileName = fileName;
        // The minimum size for 8000 Hz mono 16-bit becomes both the record's buffer and the read
        // buffer in record; startRecord checks the resulting state before any use.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }

    public void startRecord(File dir) {
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IllegalStateException("录音未初始化");
        }
        if (recording) {
            throw new IllegalStateException("正在录音");
        }
        // With the name "take1", the audio goes to dir/take1.pcm, and an existing file there is
        // overwritten by the FileOutputStream.
        final File file = new File(dir, fileName + ".pcm");
        // The record is started before the flag is set and the thread begins, so the first read
        // already has a running source.
        audioRecord.startRecording();
        recording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(file);
            }
        });
        recordThread.start();
    }

    private void record(File file) {
        byte[] buf = new byte[bufferSize];
        try (FileOutputStream out = new FileOutputStream(file)) {
            while (recording) {
                // Reads block until data arrives, so the flag is seen again only after each read
                // returns.
                int n = audioRecord.read(buf, 0, buf.length);
                // Zero and the negative error codes that read returns are skipped without writing,
                // and the loop tries again.
                if (n <= 0) {
                    continue;
                }
                out.write(buf, 0, n);
                // A copy is needed because buf is overwritten by the next read while the main
                // thread may not have delivered this chunk yet.
                chunks.add(Arrays.copyOf(buf, n));
                // One post per chunk, but deliver drains the whole queue, so a later post can find
                // it already empty.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver();
                    }
                });
            }
        } catch (IOException e) {
            LogUtil.e("AudioRecorder: " + e.getMessage());
        }
    }

    private void deliver() {
        byte[] data;
        // Chunks come out in the order the recording thread added them; with no listener set, they
        // are still removed and dropped.
        while ((data = chunks.poll()) != null) {
            if (listener != null) {
                listener.OnReadAudio(data);
            }
        }
    }

    public void stopRecord() {
        if (!recording) {
            throw new IllegalStateException("没有在录音");
        }
        // Clearing the flag lets the loop end after its current read; join then waits for that, so
        // the caller blocks for up to one buffer's worth of audio.
        recording = false;
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The record is stopped only after the thread has left its read loop, so no read runs
        // against a stopped record.
        audioRecord.stop();
        // Runs on the caller's thread; called from the main thread, the listener still gets every
        // chunk there, and it gets them before onClearAudio.
        deliver();
        if (listener != null) {
            listener.onClearAudio();
        }
    }

    public void release() {
        // Stopping first makes the thread finish before the native record is released under it.
        if (recording) {
            stopRecord();
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }
}
