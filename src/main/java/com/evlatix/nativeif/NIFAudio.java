/*
 * Bridges native audio to AudioTrack. init opens a streaming track for the requested format and
 * returns a buffer sized for desiredFrames. start runs the native audio loop on its own thread.
 * The write methods push whole buffers of the matching sample type. All calls share one static
 * track, so init must come before the others, and quit releases the track until the next init.
 */
package com.evlatix.nativeif;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * 引擎的声音输出：引擎填满 init 返回的缓冲区，再整块写入 AudioTrack
 */
public class NIFAudio {

	private static AudioTrack mAudioTrack;

	public static Object init(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames) {
		int channels = isStereo ? 2 : 1;
		// Bytes per frame. Example: 16-bit stereo gives 4, so 1024 desired frames make a 4096-byte
		// track buffer and a short[2048] return value.
		int frameSize = channels * (is16Bit ? 2 : 1);
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				isStereo ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO,
				is16Bit ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT,
				desiredFrames * frameSize, AudioTrack.MODE_STREAM);
		mAudioTrack.play();
		// The returned array counts samples, frames times channels. Its element type follows the
		// sample size, so each element is one sample.
		if (is16Bit)
			return new short[desiredFrames * channels];
		return new byte[desiredFrames * channels];
	}

	public static void start() {
		// Runs NIFJni.nativeRunAudioThread on its own thread named AudioThread, so start returns
		// at once.
		new Thread(new Runnable() {
			public void run() {
				NIFJni.nativeRunAudioThread();
			}
		}, "AudioThread").start();
	}

	public static void writeShortBuffer(short[] buffer) {
		// Writes the whole array; AudioTrack.write in stream mode blocks until all of it is
		// queued.
		mAudioTrack.write(buffer, 0, buffer.length);
	}

	public static void writeByteBuffer(byte[] buffer) {
		mAudioTrack.write(buffer, 0, buffer.length);
	}

	public static void pause() {
		mAudioTrack.pause();
	}

	public static void play() {
		mAudioTrack.play();
	}

	public static void quit() {
		// Stops and frees the track; until the next init, the other methods find mAudioTrack null.
		mAudioTrack.stop();
		mAudioTrack.release();
		mAudioTrack = null;
	}
}
