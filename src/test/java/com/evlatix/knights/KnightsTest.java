/*
 * Runs the game activity under Robolectric and drives the native engine bridge NIFJni from Java,
 * checking what reaches the Android side. Each test starts from the hall activity, which
 * immediately starts KnightsMain. startEngine then puts a capturing canvas in place of the surface
 * holder and raises the surface callbacks so the engine thread starts drawing. Input tests send
 * multi-pointer touches to the gamepad layout and wait for the first pixel of a drawn frame to
 * show the expected button bits. Other tests call NIFJni callbacks directly and check progress
 * dialogs, toasts, volume, vibration, audio tracks, stored stage results and save-state listing.
 */
package com.evlatix.knights;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.evlatix.nativeif.NIFJni;
import com.evlatix.nativeif.NIFSurface;
import com.evlatix.other.StateList;
import com.evlatix.utility.Utility;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;

import util.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class KnightsTest {
	/**
	 * Kept as a controller, not just the activity, so the tests can step it through pause, resume
	 * and destroy.
	 */
	private ActivityController<KnightsMain> game;
	/**
	 * Written by the canvas on the engine's drawing thread and read on the test thread, hence
	 * volatile.
	 */
	private volatile int pixel;

	@Before
	public void start() {
		// KnightsMain is expected to be started by the hall activity itself; the test checks that
		// and reuses its intent.
		MainSinglePlayer hall = Robolectric.buildActivity(MainSinglePlayer.class).setup().get();
		Intent next = shadowOf(hall).getNextStartedActivity();
		assertEquals(KnightsMain.class.getName(), next.getComponent().getClassName());
		game = Robolectric.buildActivity(KnightsMain.class, next).setup();
	}

	@After
	public void stop() throws Exception {
		// The lifecycle is wound down, and the engine thread is joined for up to 5 seconds so it
		// does not keep running into the next test.
		game.pause().stop().destroy();
		if (KnightsMain.surfaceView.mSDLThread != null)
			KnightsMain.surfaceView.mSDLThread.join(5000);
	}

	// 截下引擎画给 NIFSurface 的画面（Robolectric 的 holder 不给画布）
	private void startEngine() throws Exception {
		NIFSurface view = KnightsMain.surfaceView;
		FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// Every frame the engine draws through drawBitmap lands here. Its buffer must hold 384*2
		// by 224*2 = 768*448 = 344064 pixels, the same size passed to emitSurfaceChanged below,
		// and only its first pixel is kept.
		final Canvas canvas = new Canvas() {
			@Override
			public void drawBitmap(int[] c, int o, int s, int x, int y, int w, int h, boolean a, Paint p) {
				assertEquals(384 * 2 * 224 * 2, c.length);
				pixel = c[0];
			}
		};
		// The view's private surfaceHolder field is swapped by reflection for a holder whose
		// lockCanvas returns the capturing canvas, while the callbacks still get Robolectric's own
		// holder.
		Field f = NIFSurface.class.getDeclaredField("surfaceHolder");
		f.setAccessible(true);
		f.set(view, new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return canvas;
			}
		});
		// surfaceCreated then surfaceChanged at 768x448 mirror the order a real surface gives, and
		// they are what start the engine thread that the tests later find alive.
		for (SurfaceHolder.Callback cb : holder.getCallbacks())
			cb.surfaceCreated(holder);
		holder.emitSurfaceChanged(0, 768, 448);
	}

	private void frameShows(final int bits) {
		// The captured pixel is opaque, so the expected value is the bit pattern with full alpha;
		// for example, bits 0 means waiting for 0xFF000000.
		TestSupport.waitUntil(() -> pixel == (0xFF000000 | bits));
	}

	/**
	 * Pointer i gets id i and sits at the centre of the view named by ids[i], so ids list the
	 * buttons in pointer-index order.
	 */
	private void touch(int action, int... ids) {
		int n = ids.length;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			View b = game.get().findViewById(ids[i]);
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = b.getLeft() + b.getWidth() / 2;
			coords[i].y = b.getTop() + b.getHeight() / 2;
		}
		game.get().findViewById(R.id.gamepadLayout).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void startGameRunsEngineOnSurface() throws Exception {
		assertArrayEquals(new String[] { "mame", "knights" }, KnightsMain.args);
		startEngine();
		assertTrue(KnightsMain.surfaceView.mSDLThread.isAlive());
		frameShows(0);
		game.pause();
		assertEquals(1, NIFJni.ispaused());
		game.resume();
		assertEquals(0, NIFJni.ispaused());
	}

	@Test
	public void gamepadTouchesReachEngine() throws Exception {
		startEngine();
		touch(MotionEvent.ACTION_DOWN, R.id.button1);
		frameShows(4096);
		// The index shifted into the action marks pointer 1 (buttonstart) as the one going down
		// while button1 stays held, so both bits 4096 and 256 are expected.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), R.id.button1, R.id.buttonstart);
		frameShows(4096 | 256);
		// With no index in the action, pointer 0 (button1) is the one lifting, so only
		// buttonstart's 256 remains.
		touch(MotionEvent.ACTION_POINTER_UP, R.id.button1, R.id.buttonstart);
		frameShows(256);
		touch(MotionEvent.ACTION_UP, R.id.buttonstart);
		frameShows(0);
	}

	@Test
	public void stageOverStoresBonusAndOpensNextStage() {
		Context ctx = game.get();
		// The value 7 given here is what setStageOver is then expected to store as the bonus.
		NIFJni.SetAbility(1452353651, 7);
		// Finishing stage 4 stores the bonus and unlocks "stage5"; finishing stage 5 is expected
		// not to unlock "stage6".
		NIFJni.setStageOver(4);
		assertEquals(7, PreferenceManager.getDefaultSharedPreferences(ctx).getInt(Utility.SETTINGKEY_BONUS, 0));
		assertTrue(Utility.getSettingValue(ctx, "stage5"));
		NIFJni.setStageOver(5);
		assertFalse(Utility.getSettingValue(ctx, "stage6"));
	}

	@Test
	public void gameOverClosesGameAndStopsEngine() throws Exception {
		startEngine();
		frameShows(0);
		NIFJni.setGameOver(3);
		// The game-over handling is expected to reach the activity through the main looper, so the
		// looper is idled before checking that it is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.get().isFinishing());
		KnightsMain.surfaceView.mSDLThread.join(5000);
		assertFalse(KnightsMain.surfaceView.mSDLThread.isAlive());
	}

	@Test
	public void engineMessagesShowAndSoundAndVibrateAct() {
		NIFJni.showProgressBar("载入中", 100);
		NIFJni.setProgressBar("载入中", 40);
		ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(bar.isShowing());
		assertEquals(40, bar.getProgress());
		NIFJni.hideProgressBar();
		assertFalse(bar.isShowing());
		NIFJni.setErrorMessage("载入失败");
		assertEquals("载入失败", ShadowToast.getTextOfLatestToast());

		AudioManager audio = (AudioManager) game.get().getSystemService(Context.AUDIO_SERVICE);
		// Volume 5 is set first so that restoreSysSound can be checked for bringing back the exact
		// level it had before muting.
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
		NIFJni.muteSysSound();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
		NIFJni.restoreSysSound();
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));

		NIFJni.setVibrator(30);
		assertEquals(30, shadowOf((Vibrator) game.get().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void audioCallsDriveAudioTrack() {
		final AudioTrack[] track = new AudioTrack[1];
		final int[] written = new int[1];
		// The listener keeps the last track written to and adds up the length of every buffer
		// written.
		ShadowAudioTrack.addAudioDataListener((t, data, format) -> {
			track[0] = t;
			written[0] += data.length;
		});
		// With these arguments the first init returns a short buffer of 1024 for 512, while the
		// second below returns a byte buffer of 256 for 256.
		assertEquals(1024, ((short[]) NIFJni.audioInit(22050, true, true, 512)).length);
		NIFJni.audioWriteShortBuffer(new short[1024]);
		NIFJni.audioQuit();
		byte[] buffer = (byte[]) NIFJni.audioInit(11025, false, false, 256);
		NIFJni.audioStartThread();
		NIFJni.audioWriteByteBuffer(buffer);
		// Only the 256-byte buffer of the second session is expected in the total.
		assertEquals(256, written[0]);
		NIFJni.audioPause();
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, track[0].getPlayState());
		NIFJni.audioPlay();
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track[0].getPlayState());
		NIFJni.audioQuit();
		assertEquals(AudioTrack.STATE_UNINITIALIZED, track[0].getState());
	}

	@Test
	public void stateListFindsRomStates() throws Exception {
		// Of these names, only knights_001 and knights_002 are expected to count as states for the
		// rom. The .cfg file, the single-digit knights_1 and the dragon file are left out.
		for (String name : new String[] { "knights_001.bmp", "knights_002.bmp", "knights.cfg", "knights_1.bmp", "dragon_0001.bmp" })
			new File(NIFJni.statespath, name).createNewFile();
		StateList list = new StateList(NIFJni.statespath, NIFJni.rom);
		assertEquals(2, list.getStates().size());
		// The stored path is expected to end in the base name without ".bmp", and either of the
		// two may come first.
		assertTrue(list.getStates().get(0).path.matches(".*/states/knights_00[12]"));
	}
}
