/*
 * Displays numbered JPEG assets one at a time in a zoomable image view, moving between them with
 * arrow buttons or fling gestures and wrapping at both ends. The field currentImage is the shared
 * state: navigation changes it, and loading, saving to storage and the "set as" chooser all read
 * it to pick the asset "N.jpg". onCreate wires the views, counts the images for this package,
 * shows image 1 and loads a banner and an interstitial ad. While currentImage is a multiple of 10,
 * a button click may show the interstitial before the button's own action runs.
 */
package com.belvinor.bed.sheets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.apnigames.touch.TouchImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class TopMainActivity extends Activity implements View.OnClickListener {

	TouchImageView mImage;
	private InterstitialAd interstitial;
	ImageButton btnLeft;
	/**
	 * Number of image assets for this package, set by setTotalImagesNumber; it is the upper bound
	 * where forward navigation wraps back to 1.
	 */
	int totalImages;
	ImageButton btnRight;
	/**
	 * 1-based index of the shown asset; after navigation it lies in 1..totalImages when
	 * totalImages is positive.
	 */
	int currentImage;
	ImageButton btnScreen;
	ImageButton btnDownload;
	ImageButton btnMoreGames;
	public static final String URL = "http://theopentutorials.com/totwp331/wp-content/uploads/totlogo.png";
	private ImageLoader imageLoader;

	private AdView ad;
	/**
	 * One request object built in onCreate serves both the banner and the interstitial, and
	 * onClick reuses it to reload the interstitial.
	 */
	private AdRequest adRequest;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setUIContents must run before handlingGestures, loadDataFromAsset and moreGamesAnimation,
		// which use mImage and btnMoreGames.
		setContentView(R.layout.activity_main);
		// Starts at 1 because asset names are built from the index, so the first image read is
		// "1.jpg".
		currentImage = 1;

		setUIContents();
		handlingGestures();
		setTotalImagesNumber();
		initializeImageLoaderLibrary();
		loadDataFromAsset(currentImage);
		
        moreGamesAnimation();

		// The banner is built in code rather than in the layout and inserted at child index 0 of
		// the bottom layout.
		ad = new AdView(this);
		ad.setAdUnitId(getResources().getString(R.string.publisher_id_banner));
		ad.setAdSize(AdSize.SMART_BANNER);
		adRequest = new AdRequest.Builder().build();

		ad.loadAd(adRequest);
		RelativeLayout layout = findViewById(R.id.bottomAdLayout);
		layout.addView(ad, 0);

		// Initialize the Interstitial ad.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(
				R.string.publisher_id_interstital));
		// Loading the interstitial here lets a later click show it once it has finished loading.
		interstitial.loadAd(adRequest);

	}

	/**
	 * Compares the running package name against a fixed chain of names; the first match sets the
	 * count and the rest are skipped. If no name matches, totalImages keeps its default of 0.
	 */
	private void setTotalImagesNumber() {

		if (getPackageName().equals(
				"com.rwallpapers.sonakshi.sinha.wallpapers"))
			totalImages = 71;

		else if (getPackageName().equals(
				"com.apnigames.alia.bhatt.wallpapers"))
			totalImages = 69;

		else if (getPackageName().equals(
				"com.apnigames.sunakshi.wallpapers"))
			totalImages = 77;

		else if (getPackageName().equals("com.apnigames.hijab.styles.tutorial"))
			totalImages = 56;

		else if (getPackageName().equals("com.topapplications.mehndi.designs"))
			totalImages = 295;

		else if (getPackageName().equals("com.topapplications.mehndi.design"))
			totalImages = 200;

		else if (getPackageName().equals(
				"com.topapplications.boys.shirts.designs"))
			totalImages = 70;

		else if (getPackageName().equals(
				"com.topapplications.bridal.mehndi.wallpapers"))
			totalImages = 62;

		else if (getPackageName().equals(
				"com.topapplications.bridal.poses.wallpapers"))
			totalImages = 77;

		else if (getPackageName().equals(
				"com.topapplications.cute.cat.wallpapers"))
			totalImages = 98;

		else if (getPackageName()
				.equals("com.topapplications.nature.wallpapers"))
			totalImages = 63;

		else if (getPackageName().equals(
				"com.topapplications.happy.birthday.pics"))
			totalImages = 57;

		else if (getPackageName().equals(
				"com.topapplications.girls.faraks.designs"))
			totalImages = 137;

		else if (getPackageName()
				.equals("com.topapplications.fabulous.poetry"))
			totalImages = 125;


		else if (getPackageName().equals("com.belvinor.nail.paint"))
			totalImages = 136;
		else if (getPackageName().equals("com.belvinor.bangles.designs"))
			totalImages = 80;
		else if (getPackageName().equals(
				"com.belvinor.ladies.purse.hand.bags.designs"))
			totalImages = 64;

		else if (getPackageName().equals(
				"com.topapplications.boys.shirts.designs"))
			totalImages = 70;
		else if (getPackageName().equals(
				"com.topapplications.cute.innocent.babies"))
			totalImages = 124;
		else if (getPackageName().equals("com.belvinor.girls.underwear"))
			totalImages = 68;
		else if (getPackageName().equals(
				"com.belvinor.graphic.designing.course.in.photoshop.in.urdu"))
			totalImages = 76;
		else if (getPackageName().equals("com.belvinor.girls.hair.styles"))
			totalImages = 68;
		else if (getPackageName().equals(
				"com.belvinor.boys.shalwaar.kameez.designs"))
			totalImages = 96;
		
		else if (getPackageName().equals(
				"com.belvinor.girls.rings"))
			totalImages = 88;
		else if (getPackageName().equals(
				"com.belvinor.eye.liner"))
			totalImages = 95;
		else if (getPackageName().equals(
				"com.belvinor.blouse.designs"))
			totalImages = 71;
		else if (getPackageName().equals(
				"com.belvinor.cute.babies.pics"))
			totalImages = 138;
		else if (getPackageName().equals(
				"com.belvinor.high.heels"))
			totalImages = 127;
		
		else if (getPackageName().equals(
				"com.belvinor.teddy.bear.gallery"))
			totalImages = 88;
		
		else if (getPackageName().equals(
				"com.belvinor.flat.sandals"))
			totalImages = 95;
		else if (getPackageName().equals(
				"com.belvinor.kurti.design.gallery"))
			totalImages = 120;
		else if (getPackageName().equals(
				"com.belvinor.surgical.instruments"))
			totalImages = 76;
		
		else if (getPackageName().equals(
				"com.belvinor.Men.hairstyle.pics"))
			totalImages = 101;
		else if (getPackageName().equals(
				"com.belvinor.bed.sheets"))
			totalImages = 67;
	}

	private void moreGamesAnimation() {

		// Fades fully opaque to fully transparent over 700 ms, then REVERSE plays it back, so each
		// half-cycle is 700 ms; 30000 repeats keep the button blinking for about 30000 × 0.7 s ≈
		// 5.8 hours.
		Animation  blinkanimation= new AlphaAnimation(1,0);
		blinkanimation.setDuration(700);
		blinkanimation.setInterpolator(new LinearInterpolator());
		blinkanimation.setRepeatCount(30000);
		blinkanimation.setRepeatMode(Animation.REVERSE);
		btnMoreGames.startAnimation(blinkanimation);
		
	}

	private void setUIContents() {

		mImage = findViewById(R.id.imgWallpaper);
		// Limits pinch zoom on the image view to four times its fitted size.
		mImage.setMaxZoom(4f);
		btnLeft = findViewById(R.id.btnLeft);
		btnRight = findViewById(R.id.btnRight);

		btnScreen = findViewById(R.id.btnScreen);
		btnDownload = findViewById(R.id.btnDownload);
		btnMoreGames = findViewById(R.id.btnMoreGames);

		// All five buttons share this activity as listener, so onClick tells them apart by view
		// id.
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnScreen.setOnClickListener(this);
		btnDownload.setOnClickListener(this);
		btnMoreGames.setOnClickListener(this);

	}

	private void initializeImageLoaderLibrary() {
		// Turns on memory and disk caching as the default for every display call, then initialises
		// the library's shared singleton with it.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(
				defaultOptions).build();
		ImageLoader.getInstance().init(config);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("ClickableViewAccessibility")
	private void handlingGestures() {

		// Flings on the image are turned into navigation by GestureListener.
		final GestureDetector gdt = new GestureDetector(new GestureListener());
		mImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch event goes to the detector, and returning true reports the event as
				// handled to the framework.
				gdt.onTouchEvent(event);
				return true;
			}

		});

	
	}

	
	/**
	 * Opens the asset named from the index, e.g. 7 gives "7.jpg", and shows it; on IOException
	 * nothing changes, so the previous image stays on screen.
	 */
	public void loadDataFromAsset(int currentImage) {
		try {
			InputStream is = getAssets().open(
					Integer.toString(currentImage) + ".jpg");
			// The stream is read fully into the Drawable before it is closed on the next line.
			Drawable d = Drawable.createFromStream(is, null);
			is.close();
			mImage.setImageDrawable(d);
		} catch (IOException e) {
		}
	}


	@Override
	public void onClick(View v) {

		
		// Runs before the switch, so it uses the index as it was before this click; e.g. on image
		// 10, pressing right may first show the ad and then moves to 11. A new interstitial is
		// requested on every click made while the index is a multiple of 10, whether or not one
		// was shown.
		if (currentImage % 10 == 0) {
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
			interstitial.loadAd(adRequest);
		}
		
		switch (v.getId()) {

		case (R.id.btnScreen):

			// The asset is first copied to external storage, because the chooser needs a file URI;
			// the chooser is skipped when the copy returned null.
			File f = createFileFromInputStream();
			if (f != null) {
				SetBackground(f);
			}

			break;

		case (R.id.btnDownload):

			// Only the copy and its gallery scan are wanted here, so the returned file is ignored.
			createFileFromInputStream();

			break;

		case (R.id.btnLeft):
			
			ShowPreviousImage();

			break;

		case (R.id.btnRight):
		
			ShowNextImage();

			break;

		case (R.id.btnMoreGames):
			
			// The link comes from a string resource and is opened through openApp.
			openApp(getResources().getString(R.string.more_games_account_link));

			break;
		}
	}

	/**
	 * Fires a VIEW intent for the parsed link; when no installed app can handle it, the exception
	 * is caught and a toast is shown instead.
	 */
	public void openApp(String link) {
		Uri uri = Uri.parse(link);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Couldn't launch the market",
					Toast.LENGTH_LONG).show();
		}
	}

	
	/**
	 * Steps back and wraps to the last image: e.g. with 67 images, going back from 1 gives 0,
	 * which is below 1, so the index becomes 67.
	 */
	private void ShowPreviousImage() {
		currentImage--;
		if (currentImage < 1) {
			currentImage = totalImages;
		}
		loadDataFromAsset(currentImage);
	}

	/**
	 * Steps forward and wraps to the first image: with 67 images, going forward from 67 gives 68,
	 * so the index becomes 1.
	 */
	private void ShowNextImage() {
		currentImage++;
		
		if (currentImage > totalImages) {
			currentImage = 1;
		}
		loadDataFromAsset(currentImage);
	}

	
	/**
	 * Sends the file as an ATTACH_DATA intent typed image/jpg inside a "Set As" chooser, so the
	 * user picks which app applies the image.
	 */
	public void SetBackground(File f) {
		Uri sendUri = Uri.fromFile(f);
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(sendUri, "image/jpg");
		intent.putExtra("mimeType", "image/jpg");
		 startActivity(Intent.createChooser(intent, "Set As"));
	}

	/**
	 * Decodes the current asset directly and sets it as the system wallpaper, asking for the
	 * screen's pixel size as the desired dimensions.
	 */
	void SetWallpaperCropped() {
		InputStream is = null;
		try {
			is = getAssets().open(Integer.toString(currentImage) + ".jpg");

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		Bitmap bitmap = BitmapFactory.decodeStream(is);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		WallpaperManager wallpaperManager = WallpaperManager
				.getInstance(TopMainActivity.this);

		try {

			wallpaperManager.suggestDesiredDimensions(width, height);
			wallpaperManager.setBitmap(bitmap);

			// The toast shows the screen width and height, then the wallpaper manager's minimum
			// height and minimum width.
			Toast.makeText(
					TopMainActivity.this,
							width + "   " + height + "  "
							+ wallpaperManager.getDesiredMinimumHeight() + "  "
							+ wallpaperManager.getDesiredMinimumWidth(), Toast.LENGTH_LONG)
					.show();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request code passed with the gallery picker intent so its result can be matched when it
	 * returns.
	 */
	private final static int PICK_IMAGE = 1;

	
	void SelectImageFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"),
				PICK_IMAGE);
	}



	/**
	 * Copies the current asset into a folder named after the app under external storage and
	 * returns the new file, or null if any IOException occurs.
	 */
	private File createFileFromInputStream() {

		InputStream inputStream = null;
		OutputStream outputStream = null;
		File file = null;

		try {
			inputStream = getAssets().open(
					Integer.toString(currentImage) + ".jpg");
			// mkdirs does nothing when the folder already exists.
			File SDCardRoot = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));

			// if the directory does not exist, create it
			SDCardRoot.mkdirs();

			// The name depends only on the index, so saving the same image again writes over the
			// earlier copy.
			String filename = "downloadedFile" + currentImage + ".jpg";

			file = new File(SDCardRoot, filename);

			outputStream = new FileOutputStream(file);

			byte buffer[] = new byte[1024];
			int length = 0;

			// Copies 1024 bytes per pass; read returns -1 at end of stream, which ends the loop.
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}

			Toast.makeText(this, "image download in Gallery", Toast.LENGTH_LONG)
					.show();
			outputStream.close();
			inputStream.close();

			// Asks the media scanner to index the new file so gallery apps list it; the callback
			// only logs the scanned path and URI.
			MediaScannerConnection.scanFile(TopMainActivity.this,
					new String[] { file.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							Log.i("ExternalStorage", "Scanned " + path + ":");
							Log.i("ExternalStorage", "-> uri=" + uri);
						}
					});

		} catch (IOException e) {
			// On failure the file is dropped so callers see null, and both streams are closed if
			// they were opened.
			file = null;
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e2) {
			}
		}
		return file;
	}

	/**
	 * Downloads an image over HTTP off the UI thread while a progress dialog is shown, then puts
	 * the bitmap on mImage; it is started with execute and one or more URLs.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		Context context;
		private ProgressDialog progressDialog;

		DownloadImageTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("image loading");
			progressDialog.setIndeterminate(true);
			progressDialog.show();

		}

		@Override
		protected Bitmap doInBackground(String... Url) {
			Bitmap map = null;
			// Each URL is downloaded in turn, but only the last bitmap is kept and returned.
			for (String url : Url) {
				map = downloadImage(url);
			}
			return map;
		}

		// Sets the Bitmap returned by doInBackground
		@Override
		protected void onPostExecute(Bitmap result) {
			mImage.setImageBitmap(result);

			// Runs on the UI thread after doInBackground, so touching mImage and the dialog here
			// is allowed.
			progressDialog.hide();
		}

		// Creates Bitmap from InputStream and returns it
		private Bitmap downloadImage(String url) {
			Bitmap bitmap = null;
			InputStream stream = null;
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			// A sample size of 1 decodes the image at full resolution.
			bmOptions.inSampleSize = 1;

			try {
				stream = getHttpConnection(url);
				bitmap = BitmapFactory.decodeStream(stream, null, bmOptions);
				stream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return bitmap;
		}

		// Makes HttpURLConnection and returns InputStream
		private InputStream getHttpConnection(String urlString)
				throws IOException {
			InputStream stream = null;
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();

			try {
				HttpURLConnection httpConnection = (HttpURLConnection) connection;
				httpConnection.setRequestMethod("GET");
				httpConnection.connect();

				// The stream is returned only for HTTP 200; any other status leaves it null, and
				// exceptions after the connection opens are printed rather than thrown.
				if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					stream = httpConnection.getInputStream();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return stream;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Maps a fling to navigation; horizontal tests come first, so a diagonal fling that passes
	 * both tests counts as horizontal.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			// A leftward fling moves forward: e.g. start x 300, end x 100, velocityX -900 gives a
			// 200 px difference above 20 and a speed of 900 above 40, so the next image is shown.
			if (e1.getX() - e2.getX() > 20 && Math.abs(velocityX) > 40) {

				ShowNextImage();

			}

			else if (e2.getX() - e1.getX() > 20 && Math.abs(velocityX) > 40) {

				ShowPreviousImage();
			}
			else if (e1.getY() - e2.getY() > 20 && Math.abs(velocityY) > 40) {

				ShowNextImage();

			}

			else if (e2.getY() - e1.getY() > 20 && Math.abs(velocityY) > 40) {

				ShowPreviousImage();
			}

			// Returns false even after navigating, so the fling is not reported as consumed.
			return false;

		}
	}

	private void sendEmailToParse() {
		
	
	}

	@Override
	public void onResume() {
		super.onResume();

		// Forwards the activity lifecycle to the banner so it resumes requesting and showing ads.
		if (ad != null) {
			ad.resume();

		}
	}

	@Override
	public void onPause() {
		// The banner is paused before the superclass call and destroyed before it in onDestroy.
		if (ad != null) {
			ad.pause();

		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (ad != null) {
			ad.destroy();

		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		
		// Back opens the start screen, and finish removes this activity from the back stack, so
		// pressing back there does not return here.
		Intent intent=new Intent(this,TopActivityStart.class);
		startActivity(intent);
		finish();
		
	}

}
