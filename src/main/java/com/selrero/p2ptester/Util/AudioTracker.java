/*
 * Streams a PCM file into a stream-mode AudioTrack. createAudioTrack picks the file and builds the
 * track, and start spawns a thread that copies the file to the track block by block. release ends
 * that loop through the playing flag and frees the track. play calls the listener directly, so
 * setAudioPlayListener comes before start.
 */
package com.selrero.p2ptester.Util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays a raw PCM file (8 kHz mono 16-bit, as AudioRecorder and the device send it) on a worker
 * thread, reporting start, end and errors to the listener from that thread.
 */
public class AudioTracker {
    private AudioTrack audioTrack;
    private File file;
    private int bufferSize;
    private AudioPlayListener listener;
    private volatile boolean playing;

    public interface AudioPlayListener {
        void onStart();

        void onStop();

        void onError(String msg);
    }

    public void createAudioTrack(String path) {
        file = new File(path);
        // The minimum buffer for 8000 Hz mono 16-bit is used both for the track and as the size of
        // each block read from the file.
        bufferSize = AudioTrack.getMinBufferSize(AudioRecorder.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, AudioRecorder.SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
    }

    public void setAudioPlayListener(AudioPlayListener listener) {
        this.listener = listener;
    }

    public void start() {
        // The thread works on the track captured here, so a later createAudioTrack that replaces
        // the field does not change what it plays.
        final AudioTrack track = audioTrack;
        playing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                play(track);
            }
        }).start();
    }

    private void play(AudioTrack track) {
        try (FileInputStream in = new FileInputStream(file)) {
            track.play();
            listener.onStart();
            byte[] buf = new byte[bufferSize];
            int n;
            // Stops at end of file, where read returns -1, or once release clears playing; the
            // loop checks the flag before each read.
            while (playing && (n = in.read(buf)) > 0) {
                track.write(buf, 0, n);
            }
            track.stop();
            listener.onStop();
        } catch (IOException | IllegalStateException e) {
            listener.onError(e.getMessage());
        }
    }

    public void release() {
        playing = false;
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
    }
}
