/*
 * Each test starts from a viewer that setup has brought to visible. A picture is identified by
 * comparing pixel (5,5) with the decoded asset n.jpg, and there are 67 pictures. Swipes and
 * pinches are built as MotionEvents and sent straight to mImage. Ad behaviour is read back from
 * the log tags AdView and InterstitialAd.
 */
package com.belvinor.bed.sheets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopMainActivityTest {

	private ActivityController<TopMainActivity> controller;
	private TopMainActivity activity;

	@Before
	public void openViewer() {
		controller = Robolectric.buildActivity(TopMainActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void opensOnPictureOneFullScreenWithMoreBlinking() throws Exception {
		assertShows(1);
		// The FLAG_FULLSCREEN bit must be set in the window's attributes.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Read before the window shows: the host's animation runner then plays every repeat out, one a frame.
		Animation blink = Robolectric.buildActivity(TopMainActivity.class).create().get().btnMoreGames.getAnimation();
		assertTrue(blink instanceof AlphaAnimation && blink.getRepeatMode() == Animation.REVERSE);
	}

	@Test
	public void nextShowsTheNextPictureAndWrapsFromLastToFirst() throws Exception {
		tap(R.id.btnRight);
		assertShows(2);
		// After the first tap, this loop taps 65 more times, from picture 2 to 67, so 67 is the
		// last picture.
		for (int n = 2; n < 67; n++) {
			tap(R.id.btnRight);
		}
		assertShows(67);
		tap(R.id.btnRight);
		assertShows(1);
	}

	@Test
	public void previousWrapsFromFirstToLastThenStepsBack() throws Exception {
		// From picture 1, Left wraps to 67.
		tap(R.id.btnLeft);
		assertShows(67);
		tap(R.id.btnLeft);
		assertShows(66);
	}

	@Test
	public void swipesShowTheNextAndPreviousPicture() throws Exception {
		// A right-to-left swipe (x 250 to 50) moves forward; a downward swipe (y 100 to 400) moves
		// back from 2 to 1.
		swipe(250, 200, 50, 200);
		assertShows(2);
		swipe(160, 100, 160, 400);
		assertShows(1);
	}

	@Test
	public void pinchZoomsFromFittedUpToFourTimes() {
		// The numbers show that only moves after the first one scale. In the first pinch, 300 to
		// 600 gives 2x. In the second, 300 to 2400 would give 16x, which is held at 4x. In the
		// third, 1800 to 200 takes 4x down by a factor of 9, which is held at the fitted size.
		float fitted = scale();
		pinch(200, 300, 600);
		assertEquals(2 * fitted, scale(), 0.01f);
		pinch(200, 300, 2400);
		assertEquals(4 * fitted, scale(), 0.01f);
		pinch(2000, 1800, 200);
		assertEquals(fitted, scale(), 0.01f);
	}

	@Test
	public void saveCopiesThePictureTellsAndScansIt() throws Exception {
		tap(R.id.btnDownload);
		tap(R.id.btnRight);
		tap(R.id.btnDownload);
		// Each tap saves the picture in front under its own number, byte for byte equal to its
		// asset.
		for (int n = 1; n <= 2; n++) {
			assertArrayEquals(activity.getAssets().open(n + ".jpg").readAllBytes(),
					Files.readAllBytes(saved(n).toPath()));
		}
		assertEquals("image download in Gallery", ShadowToast.getTextOfLatestToast());
		// Only the second file's path is checked against those handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved(2).toString()));
	}

	@Test
	public void setAsOffersTheSavedFileToAttachData() throws Exception {
		tap(R.id.btnScreen);
		// The chooser wraps an ATTACH_DATA intent for the saved copy, so Set As also writes the
		// file.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals(Uri.fromFile(saved(1)), attach.getData());
		assertEquals("image/jpg", attach.getType());
		assertTrue(saved(1).exists());

		// A plain file where the folder goes makes the copy fail: nothing is offered, and no crash.
		assertTrue(saved(1).delete() && saved(1).getParentFile().delete() && saved(1).getParentFile().createNewFile());
		tap(R.id.btnScreen);
		// null means no intent was started.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void moreGamesOpensTheLinkOrToastsWhenNoAppTakesIt() {
		tap(R.id.btnMoreGames);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(activity.getString(R.string.more_games_account_link), view.getDataString());

		// With checkActivities on, startActivity throws when no activity takes the intent, which
		// drives the toast branch.
		shadowOf(activity.getApplication()).checkActivities(true);
		tap(R.id.btnMoreGames);
		assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bannerLeadsTheAdBarAndInterstitialShowsOnTensOnly() {
		RelativeLayout adBar = activity.findViewById(R.id.bottomAdLayout);
		assertTrue(adBar.getChildAt(0) instanceof AdView);
		// Nine taps log no interstitial; the tenth tap and the two taps after it log two.
		for (int n = 1; n < 10; n++) {
			tap(R.id.btnRight);
		}
		assertEquals(0, logs("InterstitialAd").size());
		tap(R.id.btnRight);
		tap(R.id.btnLeft);
		tap(R.id.btnRight);
		assertEquals(2, logs("InterstitialAd").size());

		// The banner must log one load with the banner unit id, then resume, pause and destroy in
		// that order, following the activity's lifecycle.
		controller.pause().stop().destroy();
		assertEquals(List.of("banner loaded: " + activity.getString(R.string.publisher_id_banner),
				"banner resumed", "banner paused", "banner destroyed"), logs("AdView"));
	}

	@Test
	public void backOpensTheStartScreenAndFinishes() {
		activity.onBackPressed();
		assertEquals(TopActivityStart.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void imageLoaderIsSetUpAtStart() {
		// Destroying the singleton clears its configuration, so isInited can be true only if the
		// new activity set it up again.
		ImageLoader.getInstance().destroy();
		Robolectric.buildActivity(TopMainActivity.class).setup();
		assertTrue(ImageLoader.getInstance().isInited());
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
	}

	private void assertShows(int n) throws Exception {
		// This relies on the pictures differing at pixel (5,5).
		int expected = BitmapFactory.decodeStream(activity.getAssets().open(n + ".jpg")).getPixel(5, 5);
		assertEquals(expected, ((BitmapDrawable) activity.mImage.getDrawable()).getBitmap().getPixel(5, 5));
	}

	private File saved(int n) {
		// Saved copies go to a folder named after app_name under external storage, as
		// downloadedFile<n>.jpg.
		File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
		return new File(folder, "downloadedFile" + n + ".jpg");
	}

	private List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private void swipe(float fromX, float fromY, float toX, float toY) {
		// The gesture is three events at 0, 50 and 100 ms, with a move through the midpoint.
		touch(MotionEvent.ACTION_DOWN, 0, fromX, fromY);
		touch(MotionEvent.ACTION_MOVE, 50, (fromX + toX) / 2, (fromY + toY) / 2);
		touch(MotionEvent.ACTION_UP, 100, toX, toY);
	}

	private void touch(int action, long time, float x, float y) {
		activity.mImage.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
	}

	// Two fingers go down at the first span apart, move apart to each following span, and lift.
	private void pinch(float... spans) {
		float last = spans[spans.length - 1];
		long end = 20L * spans.length;
		fingers(MotionEvent.ACTION_DOWN, 0, 1, spans[0]);
		// The shifted index 1 marks the second finger going down; the first went down alone.
		fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 2, spans[0]);
		for (int i = 1; i < spans.length; i++) {
			fingers(MotionEvent.ACTION_MOVE, 10 + 20L * i, 2, spans[i]);
		}
		// The second finger lifts first, then the last finger, both at the final span.
		fingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, end, 2, last);
		fingers(MotionEvent.ACTION_UP, end, 1, last);
	}

	private void fingers(int action, long time, int count, float span) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			// The fingers sit on either side of x 160 at y 200, so their distance equals the span
			// and the focus stays put; for example, a span of 200 puts them at x 60 and 260.
			coords[i].x = 160 + (i == 0 ? -span : span) / 2;
			coords[i].y = 200;
		}
		activity.mImage.dispatchTouchEvent(
				MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private float scale() {
		float[] values = new float[9];
		activity.mImage.getImageMatrix().getValues(values);
		// Both fitting and pinching scale uniformly, so MSCALE_X gives the whole scale.
		return values[Matrix.MSCALE_X];
	}
}
