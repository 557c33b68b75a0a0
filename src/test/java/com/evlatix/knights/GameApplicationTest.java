/*
 * Checks that the application object keeps every created BaseActivity in activityList in creation
 * order, and that finishActivity matches by fully qualified class name. It finishes only the first
 * match and removes it from the list.
 */
package com.evlatix.knights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {
	@Test
	public void finishActivityClosesFirstOfThatClassOnly() {
		BaseActivity first = Robolectric.buildActivity(BaseActivity.class).setup().get();
		BaseActivity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
		GameApplication app = GameApplication.getInstance();
		assertEquals(Arrays.asList(first, second), app.activityList);
		// The simple name "BaseActivity" matches nothing, so neither activity finishes.
		app.finishActivity("BaseActivity");
		assertFalse(first.isFinishing());
		// With the full name, only the first of the two matching instances is expected to finish
		// and leave the list.
		app.finishActivity(BaseActivity.class.getName());
		assertTrue(first.isFinishing());
		assertFalse(second.isFinishing());
		assertEquals(Arrays.asList(second), app.activityList);
	}
}
