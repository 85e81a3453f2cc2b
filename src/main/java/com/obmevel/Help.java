/*
 * Builds a help screen from fixed HTML snippets, rendering each one into its own TextView, with
 * inline images resolved from app drawables by the inner ImageGetter. The launching Intent's
 * "Tabtype" extra picks which sections appear: onCreate first hides every title and body view,
 * then the switch reveals and fills only the chosen subset. A custom action bar view supplies the
 * title and a back control, and either of them closes the activity. onResume reports the screen to
 * analytics each time the activity comes to the foreground.
 */
package com.obmevel;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obmevel.utils.AnalyticsGA;

import org.json.JSONException;
import org.json.JSONObject;

public class Help extends BaseActivity {
	private ProgressBar progressBar = null;
	private WebView webView = null;
	public ScrollView scrollView = null;
	/**
	 * Each help section has a title view and a body view; the switch in onCreate always shows or
	 * hides them as matching pairs.
	 */
	public TextView helpText = null, ringtoneHelpText = null, downloadHelpText = null, saveVideoHelpText = null, setWallpaperHelpText = null, shareHelpText = null, watchVideoTitle = null, downloadVideoTitle = null, saveVideoTitle = null,
			shareTitle = null, ringtonesTitle = null, setWallpaperTitle = null;
	ActionBar actionBar;
	private View actionBarView;

	private final String watchVideosHtml = "<body bgcolor=\"#FF0000\"><h3>Watching Videos</h3>"
			+ "<p style=\"color:red\"align=\"justify\" >"
			+ "<font color='#9a9a9b'>"
			+ "When you first download the app there are two videos available to watch straight away and some that can be downloaded soon.</font></p>"
			+ "<img align=\"left\" src=\"etkkt.jpg\" alt=\"image\" />" + "<h2>Video Downloads</h2>" + "<p align=\"justify\">"
			+ "<font color='#9a9a9b'>" + "New Videos are downloaded to your phone overnight between 1 am - 5 am or when your phone is inactive.<\font></p>" + "" + "<p align=\"justify\">"
			+ "<font color='#9a9a9b'>" + "You can choose which videos get downloaded to your phone by going to the \"Upcoming videos\" page. "
			+ "Find the link at the bottom of the main \"Videos\" page.<\font></p>" + "" + "<h2>Save videos for Later </h2>" + "<p align=\"justify\">"
			+ "<font color='#9a9a9b'>" + " if you don't want a video to be replaced overnight, tap the padlock icon to lock it and save it for later<\font></p>" + "<img src=\"lockunlock.jpg\" alt=\"image\" />"
			+ "<h2>Sharing videos, rintones & wallpapers from the app </h2>" + "<p align=\"justify\">"
			+ "<font color='#9a9a9b'>"
			+ "You can share the content with your application via Whatsapp and other sharing apps.Warning: sharing via other apps may mean you have to  pay mobile data charges.<\font></p>" + "<p align=\"justify\">"
			+ "<font color='#9a9a9b'>" + "Tapping on the following buttons will open your sharing options,<\font></p>" + "<img src=\"sharevideo.jpg\" alt=\"image\" />"
			+ "<h2>Playing and setting ringtones</h2>" + "<p align=\"justify\">" + "<font color='#9a9a9b'>"
			+ "The app comes with some ringtones built in. New ringtones will download overnight and when your phone is inactive<\font></p>" + "<img src=\"playpause.jpg\" alt=\"image\" />"
			+ "<p align=\"justify\">"
			+ "<font color='#9a9a9b'>" + "Tapping the following button will replace your current mobile phone ringtone with the one you've selected from the list<\font></p>"
			+ "<img src=\"setringtone.jpg\" alt=\"image\" />" + "<h2>Setting a wallpaper</h2>" + "<p align=\"justify\">" + "<font color='#9a9a9b'>"
			+ "The app comes with some wallpapers built in. New Wallpapers will download overnight and when your phone is inactive<\font></p>" + "<p align=\"justify\">"
			+ "<font color='#9a9a9b'>" + "Tapping the following button next to a wallpaper will replace your current wallpaper with one selected<\font></p><img src=\"setwallpaper.jpg\" alt=\"image\" /></body>";

	/**
	 * The src attributes in these snippets are only lookup keys for ImageGetter, not real files; a
	 * new image name needs a matching branch there or it will not resolve.
	 */
	private final String watchVideosShortHtml = "<body>" + "<p align=\"justify\" >" + "<font color='#9a9a9b'>"
			+ "When you first download the app there are two videos available to watch straight away and some that can be downloaded soon.</font></p>"
			+ "<img align=\"left\" src=\"etkkt.jpg\" alt=\"image\" /></body>";

	private final String ringtonesHtml = "<body>" + "<p align=\"justify\">"
			+ "<font color='#9a9a9b'>" + "The app comes with some ringtones built in. New ringtones will download overnight and when your phone is inactive</font></p>"
			+ "<img src=\"playpause.jpg\" alt=\"image\" />" + "<p align=\"justify\">"
			+ "<font color='#9a9a9b'>"
			+ "Tapping the following button will replace your current mobile phone ringtone with the one you've selected from the list</font></p><img src=\"setringtone.jpg\" alt=\"image\" /></body>";

	private final String wallpapersHtml = "<body>" + "<p align=\"justify\">"
			+ "<font color='#9a9a9b'>" + "The app comes with some wallpapers built in. New Wallpapers will download overnight and when your phone is inactive</font></p>" + "<p align=\"justify\">"
			+ "<font color='#9a9a9b'>" + "Tapping the following button next to a wallpaper will replace your current wallpaper with one selected</font></p><img src=\"setwallpaper.jpg\" alt=\"image\" /></body>";

	/**
	 * This is the only snippet without an img tag, which is why it is rendered without an
	 * ImageGetter.
	 */
	private final String downloadVideosHtml = "<body>" + "<p align=\"justify\">"
			+ "<font color='#9a9a9b'>" + "New Videos are downloaded to your phone overnight between 1 am - 5 am or when your phone is inactive.</font></p></body>";

	private final String saveVideoHtml = "<body>" + "<p align=\"justify\">"
			+ "<font color='#9a9a9b'>" + " if you don't want a video to be replaced overnight, tap the padlock icon to lock it and save it for later</font></p>"
			+ "<img src=\"lockunlock.jpg\" alt=\"image\" /></body>";

	private final String shareHtml = "<body>" + "<p align=\"justify\">"
			+ "<font color='#9a9a9b'>"
			+ "You can share the content with your application via Whatsapp and other sharing apps.Warning: sharing via other apps may mean you have to  pay mobile data charges.</font></p>" + "<p align=\"justify\">"
			+ "<font color='#9a9a9b'>" + "Tapping on the following buttons will open your sharing options,</font></p>" + "<img src=\"sharevideo.jpg\" alt=\"image\" /></body>";

	public Typeface typeface = null;

	/**
	 * Html.fromHtml calls getDrawable once for each img tag it meets, passing that tag's src
	 * value, and places the returned Drawable inline in the text.
	 */
	private class ImageGetter implements Html.ImageGetter {
		@Override
		public Drawable getDrawable(String source) {
			int id;

			if (source.equals("etkkt.jpg")) {
				id = R.drawable.watching_videos;
			} else if (source.equals("lockunlock.jpg")) {
				id = R.drawable.save_for_later;
			} else if (source.equals("sharevideo.jpg")) {
				id = R.drawable.share_help_imgs;
			} else if (source.equals("setringtone.jpg")) {
				id = R.drawable.set_as_ringtone_help_img;
			} else if (source.equals("setwallpaper.jpg")) {
				id = R.drawable.set_as_wallpaper_help_img;
			} else if (source.equals("playpause.jpg")) {
				id = R.drawable.playing_setting_ringtones;
			} else {
				// An unrecognised name returns null, leaving Html to handle the missing image
				// itself.
				return null;
			}
			Drawable d = getResources().getDrawable(id);
			// Bounds must be set before the Drawable is returned, because a Drawable with empty
			// bounds takes no space in the text and would not be visible; the intrinsic size draws
			// each image at its resource's natural dimensions.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newhelp_layout);
		actionBar = getSupportActionBar();

		// setStatusBarColor only exists from API 21, hence the version check.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));

		}
		// Turning off the default home icon and title leaves the custom view set below as the
		// whole content of the bar.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		// Inflated without a parent because the action bar attaches it in setCustomView further
		// down.
		actionBarView = mInflater.inflate(R.layout.help_actionbar, null);
		TextView title = (TextView) actionBarView.findViewById(R.id.title);
		title.setText("Help & Support");

		// Defaults to 0 when the extra is missing, which shows every section.
		int type = getIntent().getIntExtra("Tabtype", 0);

		LinearLayout back = (LinearLayout) actionBarView.findViewById(R.id.help_back);
		// Loaded from the app's assets folder and applied only to the six body views, so the
		// titles keep the layout's font.
		typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "verdana.ttf");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title closes the screen just like the back area, so tapping anywhere on the left of
		// the bar leaves help.
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		actionBar.setCustomView(actionBarView);
		actionBar.setDisplayShowCustomEnabled(true);
		// The custom view only has a parent after setCustomView attaches it, so this must come
		// after that call; zeroing the Toolbar's insets lets the custom view start at the left
		// edge instead of after the default content inset.
		Toolbar parent = (Toolbar) actionBarView.getParent();
		parent.setContentInsetsAbsolute(0, 0);

		helpText = (TextView) findViewById(R.id.helptext);
		ringtoneHelpText = (TextView) findViewById(R.id.ringtonehelptext);
		downloadHelpText = (TextView) findViewById(R.id.dwnldvideohelptext);
		saveVideoHelpText = (TextView) findViewById(R.id.savevideohelptext);
		shareHelpText = (TextView) findViewById(R.id.sharehelptext);
		setWallpaperHelpText = (TextView) findViewById(R.id.setwallpaperhelptext);
		watchVideoTitle = (TextView) findViewById(R.id.watchvideotitle);
		downloadVideoTitle = (TextView) findViewById(R.id.dwnldvideotitle);
		saveVideoTitle = (TextView) findViewById(R.id.savevideotitle);
		shareTitle = (TextView) findViewById(R.id.sharetitle);
		ringtonesTitle = (TextView) findViewById(R.id.ringtonestitle);
		setWallpaperTitle = (TextView) findViewById(R.id.setwallpapertitle);
		if (typeface != null) {
			helpText.setTypeface(typeface);
			ringtoneHelpText.setTypeface(typeface);
			downloadHelpText.setTypeface(typeface);
			saveVideoHelpText.setTypeface(typeface);
			shareHelpText.setTypeface(typeface);
			setWallpaperHelpText.setTypeface(typeface);
		}

		// Hiding everything first means each case below only has to switch on its own sections,
		// and anything a case does not mention stays hidden.
		helpText.setVisibility(View.GONE);
		downloadHelpText.setVisibility(View.GONE);
		saveVideoHelpText.setVisibility(View.GONE);
		ringtoneHelpText.setVisibility(View.GONE);
		setWallpaperHelpText.setVisibility(View.GONE);
		shareHelpText.setVisibility(View.GONE);
		watchVideoTitle.setVisibility(View.GONE);
		downloadVideoTitle.setVisibility(View.GONE);
		saveVideoTitle.setVisibility(View.GONE);
		shareTitle.setVisibility(View.GONE);
		ringtonesTitle.setVisibility(View.GONE);
		setWallpaperTitle.setVisibility(View.GONE);

		// Cases 0, 4 and default build the same full page; case 1 shows the four video sections,
		// case 2 only ringtones and case 3 only wallpapers. For example, Tabtype 2 leaves ten of
		// the twelve views hidden and fills just one body view.
		switch (type) {
		case 0:
		case 4:
			helpText.setVisibility(View.VISIBLE);
			downloadHelpText.setVisibility(View.VISIBLE);
			saveVideoHelpText.setVisibility(View.VISIBLE);
			ringtoneHelpText.setVisibility(View.VISIBLE);
			setWallpaperHelpText.setVisibility(View.VISIBLE);
			shareHelpText.setVisibility(View.VISIBLE);
			watchVideoTitle.setVisibility(View.VISIBLE);
			downloadVideoTitle.setVisibility(View.VISIBLE);
			saveVideoTitle.setVisibility(View.VISIBLE);
			shareTitle.setVisibility(View.VISIBLE);
			ringtonesTitle.setVisibility(View.VISIBLE);
			setWallpaperTitle.setVisibility(View.VISIBLE);
			// Each image-bearing snippet gets a fresh ImageGetter; the getter keeps no state of
			// its own, so one instance per call behaves the same as a shared one.
			helpText.setText(Html.fromHtml(watchVideosShortHtml, new ImageGetter(), null));
			downloadHelpText.setText(Html.fromHtml(downloadVideosHtml));
			saveVideoHelpText.setText(Html.fromHtml(saveVideoHtml, new ImageGetter(), null));
			shareHelpText.setText(Html.fromHtml(shareHtml, new ImageGetter(), null));
			ringtoneHelpText.setText(Html.fromHtml(ringtonesHtml, new ImageGetter(), null));
			setWallpaperHelpText.setText(Html.fromHtml(wallpapersHtml, new ImageGetter(), null));
			break;

		// Video help only: watching, downloading, saving and sharing, with the ringtone and
		// wallpaper pairs left hidden and their text never set.
		case 1:
			helpText.setVisibility(View.VISIBLE);
			downloadHelpText.setVisibility(View.VISIBLE);
			saveVideoHelpText.setVisibility(View.VISIBLE);
			shareHelpText.setVisibility(View.VISIBLE);
			watchVideoTitle.setVisibility(View.VISIBLE);
			downloadVideoTitle.setVisibility(View.VISIBLE);
			saveVideoTitle.setVisibility(View.VISIBLE);
			shareTitle.setVisibility(View.VISIBLE);
			helpText.setText(Html.fromHtml(watchVideosShortHtml, new ImageGetter(), null));
			downloadHelpText.setText(Html.fromHtml(downloadVideosHtml));
			saveVideoHelpText.setText(Html.fromHtml(saveVideoHtml, new ImageGetter(), null));
			shareHelpText.setText(Html.fromHtml(shareHtml, new ImageGetter(), null));
			break;

		// Only the ringtone pair is filled, so no other snippet is parsed for this tab.
		case 2:
			ringtonesTitle.setVisibility(View.VISIBLE);
			ringtoneHelpText.setVisibility(View.VISIBLE);
			ringtoneHelpText.setText(Html.fromHtml(ringtonesHtml, new ImageGetter(), null));
			break;

		// Only the wallpaper pair is filled, mirroring the ringtone case above.
		case 3:
			setWallpaperTitle.setVisibility(View.VISIBLE);
			setWallpaperHelpText.setVisibility(View.VISIBLE);
			setWallpaperHelpText.setText(Html.fromHtml(wallpapersHtml, new ImageGetter(), null));
			break;

		// Any unlisted Tabtype value falls back to the full page, the same as cases 0 and 4.
		default:
			helpText.setVisibility(View.VISIBLE);
			downloadHelpText.setVisibility(View.VISIBLE);
			saveVideoHelpText.setVisibility(View.VISIBLE);
			ringtoneHelpText.setVisibility(View.VISIBLE);
			setWallpaperHelpText.setVisibility(View.VISIBLE);
			shareHelpText.setVisibility(View.VISIBLE);
			watchVideoTitle.setVisibility(View.VISIBLE);
			downloadVideoTitle.setVisibility(View.VISIBLE);
			saveVideoTitle.setVisibility(View.VISIBLE);
			shareTitle.setVisibility(View.VISIBLE);
			ringtonesTitle.setVisibility(View.VISIBLE);
			setWallpaperTitle.setVisibility(View.VISIBLE);
			helpText.setText(Html.fromHtml(watchVideosShortHtml, new ImageGetter(), null));
			downloadHelpText.setText(Html.fromHtml(downloadVideosHtml));
			saveVideoHelpText.setText(Html.fromHtml(saveVideoHtml, new ImageGetter(), null));
			shareHelpText.setText(Html.fromHtml(shareHtml, new ImageGetter(), null));
			ringtoneHelpText.setText(Html.fromHtml(ringtonesHtml, new ImageGetter(), null));
			setWallpaperHelpText.setText(Html.fromHtml(wallpapersHtml, new ImageGetter(), null));
			break;

		}
	}

	/**
	 * Hides the WebView and shows the progress bar while a page loads, then swaps them back once
	 * loading finishes; each view is null-checked before use so either callback is harmless when a
	 * view is not set.
	 */
	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			if (webView != null)
				webView.setVisibility(View.VISIBLE);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (webView != null)
				webView.setVisibility(View.INVISIBLE);
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home/up button simply closes the screen rather than navigating to a parent activity.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}



    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsGA mInstance = AnalyticsGA.getInstance();
        // The screen hit is sent only when tracking is enabled, but the "Screens" event below is
        // sent every time regardless.
        if (mInstance.isTrackingEnabled()) {
            mInstance.trackScreen(AnalyticsGA.settingsHelpScreen);
        }
        JSONObject params = new JSONObject();
        try {
            params.put("ScreenName", AnalyticsGA.settingsHelpScreen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsGA.getInstance().trackEvent(params, "Screens", 1);
    }

    /**
     * Returns a constant label for this screen; being final, subclasses cannot change it.
     */
    @Override
    public final String getScreenName() {
        return "Help Screen";
    }
}
