/*
 * Robolectric tests of the game hall screens and their helpers. Before each test, GameHall's
 * static download and pause maps are emptied, TestSupport.mountStorage is called, and a
 * CatalogueServer is started from the catalogue file and set up with useAsProxy; after each test
 * the server is stopped. Helpers build a GameHall through its whole start-up, find pager pages by
 * position, read texts and open GameDB. Each test drives clicks, broadcasts or package changes,
 * then checks texts, started intents, stored rows and files.
 */
package com.evlatix.hall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.callaro.arcade.DialogActivity;
import co.callaro.arcade.Download;
import co.callaro.arcade.Game;
import co.callaro.arcade.GameDB;
import co.callaro.arcade.TempCache;

import com.evlatix.knights.GameApplication;
import com.evlatix.knights.MainSinglePlayer;
import com.evlatix.knights.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import catalogue.CatalogueServer;
import util.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class HallTest {
	/**
	 * Catalogue file: its game array fixes the expected page count, and its sibling files folder
	 * holds the packages that the downloads fetch.
	 */
	static final File CATALOGUE = new File("stubs/catalogue/catalogue.json");
	CatalogueServer server;

	@Before
	public void up() throws Exception {
		TestSupport.mountStorage();
		// These static maps outlive activities and tests, so they are emptied before each test;
		// downloads holds one HttpHandler per page position.
		GameHall.downloads.clear();
		GameHall.pauses.clear();
		server = CatalogueServer.start(CATALOGUE, 0);
		server.useAsProxy();
	}

	@After
	public void down() {
		// The recommend test restarts the server after stopping it, so there is always one to stop
		// here.
		server.stop();
	}

	static GameHall hall() {
		// setup drives the activity through create, start and resume, so its onCreate work has run
		// when this returns.
		return Robolectric.buildActivity(GameHall.class).setup().get();
	}

	/** The pager's page for list position p, once it is there. */
	static View page(final Activity hall, final int p) {
		final View[] found = new View[1];
		// Pages are matched by the tag on their control button rather than by child index, because
		// the pager's children are not kept in position order.
		TestSupport.waitUntil(() -> {
			ViewGroup pager = (ViewGroup) hall.findViewById(R.id.game_pager);
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				// equals on the Integer is false for a missing or non-Integer tag.
				if (Integer.valueOf(p).equals(page.findViewById(R.id.game_control_btn).getTag()))
					found[0] = page;
			}
			return found[0] != null;
		});
		return found[0];
	}

	static GameHall.MyPagerAdapter adapter(Activity hall) {
		return (GameHall.MyPagerAdapter) ((ViewPager) hall.findViewById(R.id.game_pager)).getAdapter();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static GameDB db() {
		// A fresh GameDB on each call, opened on the application context; the tests do not close
		// it.
		return new GameDB(RuntimeEnvironment.getApplication());
	}

	@Test
	public void firstLaunchStoresKnightsAndSettingsAndShowsCatalogueDetails() {
		GameHall hall = hall();
		TempCache cache = db().findOne(TempCache.class);
		assertEquals(1, cache.getImgLoadMethod());
		assertEquals(1, cache.getSavingRate());
		assertTrue(cache.getDownlaodDir().endsWith("/creazyAR/"));
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), ".Arcade/cache").list().length);
		// The size text holds Nan until the catalogue reply has arrived, so the details are
		// checked only after it goes away.
		TestSupport.waitUntil(() -> !text(page(hall, 0), R.id.game_size).contains("Nan"));
		View page = page(hall, 0);
		assertEquals("KNIGHTS", text(page, R.id.game_item_name));
		assertEquals("大小：3.2M", text(page, R.id.game_size));
		assertEquals("热度：1024", text(page, R.id.game_hots));
		assertEquals("开始游戏", text(page, R.id.game_control_btn));
		assertEquals("3.2M", db().findAll(Game.class, "packageName=?", hall.getPackageName()).get(0).getSize());
	}

	@Test
	public void unmountedStorageShowsDialogAndCloses() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		GameHall hall = hall();
		assertTrue(hall.isFinishing());
		Intent dialog = shadowOf(hall).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("SD卡未加载", dialog.getStringExtra("title"));
	}

	@Test
	public void recommendTabListsCataloguePageAndEmptiesOnFailure() throws Exception {
		GameHall hall = hall();
		hall.findViewById(R.id.btn_recommend).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("　下载　", text(page(hall, 0), R.id.game_control_btn));
		// The expected count is the length of the game array in the same file the server reads.
		assertEquals(new JSONObject(new String(Files.readAllBytes(CATALOGUE.toPath()), "UTF-8")).getJSONArray("game").length(), adapter(hall).getCount());

		server.stop();
		GameHall offline = hall();
		offline.findViewById(R.id.btn_recommend).performClick();
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, adapter(offline).getCount());
		// Restarted so that down finds a running server to stop.
		server = CatalogueServer.start(CATALOGUE, 0);
	}

	static Intent nextStarted() {
		final Intent[] next = new Intent[1];
		// Waits for the next activity started anywhere in the application and returns it. Each
		// call consumes one intent, and the one-element array lets the lambda store it.
		TestSupport.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void downloadPausesGoesOnInstallsAndRemoves() {
		GameHall hall = hall();
		hall.findViewById(R.id.btn_recommend).performClick();
		View page = page(hall, 1);
		TextView ctrl = (TextView) page.findViewById(R.id.game_control_btn);
		String url = adapter(hall).list.get(1).getDownloadUrl();
		// The source is the file named by the part of the URL from files/ on: a URL ending in
		// /files/x.apk gives files/x.apk next to the catalogue.
		File source = new File(CATALOGUE.getParentFile(), url.substring(url.indexOf("/files/") + 1));
		// Expected target: the source's file name in creazyAR under external storage.
		File file = new File(Environment.getExternalStorageDirectory(), "creazyAR/" + source.getName());

		ctrl.performClick();
		assertEquals("　暂停　", ctrl.getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.game_item_progress_layout).getVisibility());
		ctrl.performClick();
		assertEquals("　下载　", ctrl.getText().toString());
		assertTrue(GameHall.downloads.get(1).isStop());
		ctrl.performClick();
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(file.getAbsolutePath(), install.getData().getPath());
		// Equal lengths show that resuming after the pause appended exactly the missing part.
		assertEquals(source.length(), file.length());

		// a whole download of another game leaves its row and the button 安装
		View other = page(hall, 2);
		TextView otherCtrl = (TextView) other.findViewById(R.id.game_control_btn);
		otherCtrl.performClick();
		TestSupport.waitUntil(() -> otherCtrl.getText().toString().equals("　安装　"));
		String otherUrl = adapter(hall).list.get(2).getDownloadUrl();
		// There is one Download row for the URL while the file is kept.
		assertEquals(1, db().findAll(Download.class, "fileNetUrl=?", otherUrl).size());
		File otherFile = new File(nextStarted().getData().getPath());
		assertTrue(otherFile.exists());
		// 416: the file is whole already, so it is opened
		otherCtrl.performClick();
		assertEquals(otherFile.getPath(), nextStarted().getData().getPath());
		other.findViewById(R.id.game_control_remove_btn).performClick();
		assertFalse(otherFile.exists());
		assertEquals(0, db().findAll(Download.class, "fileNetUrl=?", otherUrl).size());
		assertEquals("　下载　", otherCtrl.getText().toString());
	}

	@Test
	public void myGamesLoadAnswersOnlyTheCallbackSetForIt() throws Exception {
		// GameHall's order: init, then setDoCallback; the second load ends before its callback is set
		APKLoader loader = new APKLoader();
		int[] calls = new int[2];
		loader.init(RuntimeEnvironment.getApplication());
		loader.setDoCallback(msg -> calls[0]++);
		TestSupport.waitUntil(() -> calls[0] == 1);
		Object first = loader.getAppList();
		loader.init(RuntimeEnvironment.getApplication());
		// The list's identity changes when the second load publishes, since each load replaces the
		// list with a new one.
		TestSupport.waitUntil(() -> loader.getAppList() != first);
		// Joins every thread whose stack mentions APKLoader, so the second load has fully finished
		// before the second callback is set, and that callback is answered at once.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if (Arrays.toString(t.getValue()).contains(APKLoader.class.getName()))
				t.getKey().join();
		loader.setDoCallback(msg -> calls[1]++);
		// The first callback was called only for the first load, and the second exactly once, by
		// setDoCallback itself.
		assertArrayEquals(new int[] {1, 1}, calls);
	}

	@Test
	public void startGameSetsStageAndRoleAndOpensMainSinglePlayer() {
		GameHall hall = hall();
		page(hall, 0).findViewById(R.id.game_control_btn).performClick();
		assertEquals(1, GameApplication.getInstance().user_stage);
		assertEquals(1, GameApplication.getInstance().mGameRoleID);
		assertEquals(MainSinglePlayer.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startingAGameUninstalledMeanwhileOpensNothing() {
		PackageInfo dragon = new PackageInfo();
		dragon.packageName = "com.evlatix.dragon";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(dragon);
		Game game = new Game();
		game.setPackageName(dragon.packageName);
		db().replace(game);
		GameHall hall = hall();
		TestSupport.waitUntil(() -> adapter(hall).getCount() == 2);
		// Picks whichever position holds the extra game, since the order of the two pages is not
		// fixed here.
		int p = adapter(hall).list.get(0).getPackageName().equals(dragon.packageName) ? 0 : 1;
		shadowOf(hall.getPackageManager()).removePackage(dragon.packageName);
		page(hall, p).findViewById(R.id.game_control_btn).performClick();
		assertNull(shadowOf(hall).getNextStartedActivity());
	}

	@Test
	public void coversLoadAsTheImageSettingSays() {
		for (int method = 1; method <= 4; method++) {
			boolean wifi = method == 4;
			shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
					ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
			GameDB gameDB = db();
			TempCache cache = gameDB.findOne(TempCache.class);
			// No TempCache row exists before this test's first hall, so the first round runs with
			// the hall's own default, which the first test shows is 1.
			if (cache != null) {
				cache.setImgLoadMethod(wifi ? 2 : method);
				gameDB.replace(cache);
			}
			GameHall hall = hall();
			ImageView cover = (ImageView) page(hall, 0).findViewById(R.id.game_item_img);
			boolean loads = method == 1 || wifi;
			if (loads)
				TestSupport.waitUntil(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.default_img);
			else
				assertEquals(R.drawable.default_img, shadowOf(cover.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void dialogShowsTitleAndContentAndOkRunsCallbackThenCloses() {
		boolean[] called = new boolean[1];
		DialogActivity.showDialog(Robolectric.buildActivity(Activity.class).setup().get(), "标题", "内容", msg -> called[0] = true);
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, nextStarted()).setup().get();
		assertEquals("标题", text(dialog.getWindow().getDecorView(), R.id.dialog_title));
		assertEquals("内容", text(dialog.getWindow().getDecorView(), R.id.dialog_content));
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertTrue(called[0]);
		assertTrue(dialog.isFinishing());
		// a later dialog without a callback runs none
		called[0] = false;
		DialogActivity.showDialog(dialog, "标题", "内容");
		Robolectric.buildActivity(DialogActivity.class, nextStarted()).setup().get().findViewById(R.id.dialog_ok).performClick();
		assertFalse(called[0]);
	}

	@Test
	public void connectivityChangeStopsDownloadsOnlyWhenSavingRateIsOne() {
		for (int rate = 2; rate >= 1; rate--) {
			GameDB gameDB = db();
			TempCache cache = new TempCache();
			cache.setSavingRate(rate);
			// Deleting all TempCache rows first leaves the new row as the only one.
			gameDB.delete(TempCache.class, null);
			gameDB.replace(cache);
			File target = new File(Environment.getExternalStorageDirectory(), "part" + rate);
			// What this URL returns does not matter here; the test checks only whether the handler
			// is stopped.
			GameHall.downloads.put(rate, new util.downloads.FinalHttp().download("http://api.gamehall.example/files/none", target.getPath(), true, new util.downloads.AjaxCallBack<File>() {}));
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			TestSupport.waitUntil(() -> true);
			assertEquals(rate == 1, GameHall.downloads.get(rate).isStop());
		}
	}

	@Test
	public void updateManagerDownloadsAndAsksToInstallOrShowsNetworkError() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		Activity activity = controller.get();
		// File.list order is not specified, so the first entry is whichever file the folder lists
		// first.
		UpdateManager.getInstance(activity).startDownLoad("new.apk", "http://api.gamehall.example/files/" + new File(CATALOGUE.getParentFile(), "files").list()[0]);
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Download/new.apk").getPath(), install.getData().getPath());
		// a manager from a new screen, once the first is gone, shows its own dialog
		Dialog first = ShadowDialog.getLatestDialog();
		controller.destroy();
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateManager.getInstance(next).startDownLoad("none.apk", "http://api.gamehall.example/files/none.apk");
		assertNotSame(first, ShadowDialog.getLatestDialog());
		TestSupport.waitUntil(() -> activity.getString(R.string.network_available_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
