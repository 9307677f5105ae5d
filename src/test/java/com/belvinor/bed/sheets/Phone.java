/*
 * Drives the app through a hand-kept stack of ActivityControllers, because Robolectric records a
 * started activity but never builds it. Each command acts on the activity at the top of the stack,
 * and the main looper is then drained. The started intents are then sorted: one for this package
 * becomes the new top, and any other is only printed. A finishing activity is popped and
 * destroyed, and the one below it is restarted, so the stack follows what a phone's task would
 * hold.
 */
package com.belvinor.bed.sheets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app under Robolectric as a phone's launcher would. It reads one command a
 * line from standard input, the id name of a view to tap (btnStart, btnRight, ...) or "back", and
 * after each prints the activity in front, a new toast and any intent sent outside the app, and
 * writes the screen to target/screen.png. Run it with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

	/**
	 * Runs just the run test through JUnitCore, so the Robolectric runner sets up the Android
	 * environment; the exit code is 0 on success and 1 on failure.
	 */
	public static void main(String[] args) {
		System.exit(new JUnitCore().run(Request.method(Phone.class, "run")).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// The top of this stack is the activity in front.
		Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
		// setup takes the start screen through create, start and resume to visible, as a launcher
		// would.
		stack.push(Robolectric.buildActivity(TopActivityStart.class).setup());
		Toast shownToast = null;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// The first pass uses "launch", which taps nothing and only reports the first screen; the
		// loop ends when standard input closes and readLine returns null.
		for (String line = "launch"; line != null; line = in.readLine()) {
			ActivityController<? extends Activity> top = stack.peek();
			Activity front = top.get();
			line = line.trim();
			if (line.equals("back")) {
				front.onBackPressed();
			} else if (!line.equals("launch")) {
				View view = front.findViewById(front.getResources().getIdentifier(line, "id", front.getPackageName()));
				// A null view means the name is unknown or not on this screen; continue goes to
				// the next line and skips the report and the screenshot.
				if (view == null) {
					System.out.println("no view " + line + " in " + front.getLocalClassName());
					continue;
				}
				view.performClick();
			}
			// Runs posted work, such as handlers, before the results are read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent own = null;
			// Drains every intent the front started; only the last own-package one is kept, and
			// the EXTRA_INTENT a chooser wraps is printed with it.
			for (Intent sent; (sent = shadowOf(front).getNextStartedActivity()) != null;) {
				if (sent.getComponent() != null && sent.getComponent().getPackageName().equals(front.getPackageName())) {
					own = sent;
				} else {
					Intent inside = sent.getParcelableExtra(Intent.EXTRA_INTENT);
					System.out.println("sent outside: " + describe(sent)
							+ (inside == null ? "" : " around " + describe(inside)));
				}
			}
			// The front is stopped when it is covered or finishing, and it must be stopped before
			// it is destroyed.
			if (own != null || front.isFinishing()) {
				top.pause().stop();
			}
			if (front.isFinishing()) {
				stack.pop().destroy();
			}
			// For example, Start yields the viewer's intent and finishes the start screen, so the
			// start screen is popped and the viewer pushed; Back on the viewer does the same the
			// other way round.
			if (own != null) {
				stack.push(Robolectric.buildActivity(
						Class.forName(own.getComponent().getClassName()).asSubclass(Activity.class), own).setup());
			} else if (front.isFinishing() && !stack.isEmpty()) {
				stack.peek().restart().resume();
			}
			// An empty stack means Back finished the last activity.
			if (stack.isEmpty()) {
				System.out.println("front: none, the app has closed");
				return;
			}
			front = stack.peek().get();
			System.out.println("front: " + front.getLocalClassName());
			// Toasts are compared by identity, so each toast is printed once.
			if (ShadowToast.getLatestToast() != shownToast) {
				shownToast = ShadowToast.getLatestToast();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			View screen = front.getWindow().getDecorView();
			// The bitmap takes the decor view's size; under NATIVE graphics the draw gives real
			// pixels, and each command overwrites the file.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	private static String describe(Intent intent) {
		// A missing part prints as "null".
		return intent.getAction() + " " + intent.getData() + " " + intent.getType();
	}
}
