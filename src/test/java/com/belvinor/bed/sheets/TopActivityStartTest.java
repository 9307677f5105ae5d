/*
 * Checks that the manifest's launch intent names TopActivityStart. It then checks that tapping
 * Start records an intent for TopMainActivity and finishes the start screen.
 */
package com.belvinor.bed.sheets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopActivityStartTest {

	@Test
	public void launcherOpensStartScreenWhoseStartOpensTheViewer() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(TopActivityStart.class.getName(), launch.getComponent().getClassName());

		// The activity is built with the launch intent itself, as the launcher would start it.
		TopActivityStart start = Robolectric.buildActivity(TopActivityStart.class, launch).setup().get();
		start.findViewById(R.id.btnStart).performClick();

		assertEquals(TopMainActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}
}
