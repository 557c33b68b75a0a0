// The start command's host (Robolectric stands in for the device): the catalogue stand-in goes up on
// loopback, GameHall is opened as the launcher would open it, and what it shows is printed.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlatix.hall.GameHall;
import com.evlatix.knights.R;

import java.io.File;
import java.time.Duration;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import catalogue.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class HallStart {
	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CatalogueServer server = CatalogueServer.start(new File("stubs/catalogue/catalogue.json"), 0);
		server.useAsProxy();
		GameHall hall = Robolectric.buildActivity(GameHall.class).setup().get();
		settle();
		System.out.println("== 游戏大厅 ==");
		print(hall, R.id.btn_mygame_text);
		settle();
		hall.findViewById(R.id.btn_recommend).performClick();
		settle();
		print(hall, R.id.btn_recommend_text);
		server.stop();
	}

	private static void settle() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	private static void print(GameHall hall, int tab) {
		System.out.println("[" + ((TextView) hall.findViewById(tab)).getText() + "]");
		ViewGroup pager = (ViewGroup) hall.findViewById(R.id.game_pager);
		TreeMap<Integer, View> pages = new TreeMap<Integer, View>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			pages.put((Integer) page.findViewById(R.id.game_control_btn).getTag(), page);
		}
		for (View page : pages.values()) {
			System.out.println("  " + text(page, R.id.game_item_name) + "  " + text(page, R.id.game_size) + "  "
					+ text(page, R.id.game_hots) + "  [" + text(page, R.id.game_control_btn).trim() + "]");
			System.out.println("    " + text(page, R.id.game_intro));
		}
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
