/*
 * Drives the settings screen and the folder chooser through real clicks under Robolectric and
 * checks what a fresh screen shows afterwards. The choice and folder test builds one
 * SettingActivity, changes its choices and picks a folder in a ChoiceFileActivity started from the
 * intent it recorded. It then builds a second SettingActivity, which shows whatever was stored.
 * The update test checks the update button twice: first with no wifi, then with wifi and a newer
 * published version, then with one that is not newer. The last test walks the chooser into a
 * folder and back out.
 */
package com.evlatix.hall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evlatix.knights.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import util.TestSupport;
import widget.ChoiceFileActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * Storage is marked mounted before the activity is built, so it is already in that state when
	 * the activity is created; every test that opens settings goes through here.
	 */
	static SettingActivity settings() {
		TestSupport.mountStorage();
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * The screen marks the chosen button of a pair by white text, so a white text colour counts as
	 * selected and any other colour as not.
	 */
	static boolean selected(Activity a, int id) {
		return ((Button) a.findViewById(id)).getCurrentTextColor() == Color.WHITE;
	}

	@Test
	public void choicesAndFolderAreStoredAndShownAgain() {
		SettingActivity first = settings();
		assertTrue(selected(first, R.id.setting_loading_img_all_btn));
		assertTrue(selected(first, R.id.setting_rate_on));
		// Clicking the other button of each pair should move the white colour over, which the next
		// assertion checks for the image-loading pair.
		first.findViewById(R.id.setting_loading_img_none_btn).performClick();
		first.findViewById(R.id.setting_rate_off).performClick();
		assertFalse(selected(first, R.id.setting_loading_img_all_btn));
		File folder = new File(Environment.getExternalStorageDirectory(), "games");
		folder.mkdirs();
		first.findViewById(R.id.choice_file_btn).performClick();
		// The chooser is built from the intent the settings screen just started, so it receives
		// whatever extras the settings screen put in it.
		ChoiceFileActivity chooser = Robolectric.buildActivity(ChoiceFileActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.file_choice_list);
		// The row order of the listing is not fixed, so the row whose File is named "games" is
		// found by scanning from index 0.
		int g = 0;
		while (!((File) list.getAdapter().getItem(g)).getName().equals("games"))
			g++;
		// getView builds the row's view, and the click goes to that row's choice_this control
		// rather than to the row itself; picking a folder is expected to finish the chooser.
		list.getAdapter().getView(g, null, list).findViewById(R.id.choice_this).performClick();
		assertTrue(chooser.isFinishing());
		first.findViewById(R.id.setting_back).performClick();
		assertTrue(first.isFinishing());

		// A second instance has none of the first one's view state, so the folder path and button
		// colours it shows must come from what the first instance stored.
		SettingActivity again = settings();
		assertEquals(folder.getAbsolutePath(), ((TextView) again.findViewById(R.id.downlaod_directory)).getText().toString());
		assertTrue(selected(again, R.id.setting_loading_img_none_btn));
		assertFalse(selected(again, R.id.setting_loading_img_all_btn));
		assertTrue(selected(again, R.id.setting_rate_off));
		assertFalse(selected(again, R.id.setting_rate_on));
	}

	@Test
	public void updateCheckAnswersAndFeedbackOpens() {
		SettingActivity settings = settings();
		settings.findViewById(R.id.update_btn).performClick();
		// The first click happens before any network is set, so the only expected answer is the
		// no-wifi toast.
		TestSupport.waitUntil(() -> "没有wifi连接， 只在wifi下更新".equals(ShadowToast.getTextOfLatestToast()));
		// The active network is set to a connected wifi network, so later clicks get past the wifi
		// check.
		shadowOf(settings.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// a published version above the app's versionCode 1 is offered with its log; one that is not newer is not
		System.setProperty("umeng.update.versionCode", "2");
		System.setProperty("umeng.update.version", "1.1");
		System.setProperty("umeng.update.log", "新关卡");
		try {
			settings.findViewById(R.id.update_btn).performClick();
			// A progress dialog is shown while the check runs, so the test waits until the latest
			// dialog is some other alert before reading its title and message.
			TestSupport.waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			assertEquals("新关卡", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// When the published code equals the app's code 1, the same click is expected to end
			// in the no-update toast instead of a dialog.
			System.setProperty("umeng.update.versionCode", "1");
			settings.findViewById(R.id.update_btn).performClick();
			TestSupport.waitUntil(() -> "没有更新".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Only the version-code property is cleared here, inside finally, so a failed
			// assertion above still does not leave it set.
			System.clearProperty("umeng.update.versionCode");
		}
		settings.findViewById(R.id.user_feedback).performClick();
		assertEquals("com.umeng.fb.ConversationActivity", shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fileChooserListsOpensGoesUpAndCloses() {
		// The chooser here is started with no intent, and the test expects it to list the external
		// storage root.
		TestSupport.mountStorage();
		File root = Environment.getExternalStorageDirectory();
		new File(root, "a/inner").mkdirs();
		new File(root, "b").mkdirs();
		ChoiceFileActivity chooser = Robolectric.buildActivity(ChoiceFileActivity.class).setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.file_choice_list);
		// The root listing includes "a", "b" and whatever else already sits at the root, so the
		// count is saved to compare against after going back up.
		int rootCount = list.getAdapter().getCount();
		int a = 0;
		while (!((File) list.getAdapter().getItem(a)).getName().equals("a"))
			a++;
		// Opening "a" should replace the listing with its only child, "inner".
		list.performItemClick(null, a, a);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("inner", ((File) list.getAdapter().getItem(0)).getName());
		// At a sub-folder, back moves up one level and restores the root listing without finishing
		// the activity; at the root, the same key is expected to finish it.
		chooser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(rootCount, list.getAdapter().getCount());
		assertFalse(chooser.isFinishing());
		chooser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(chooser.isFinishing());
	}
}
