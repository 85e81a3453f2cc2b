/*
 * Shows a local wallpaper image full screen and offers actions on it. onCreate copies the image
 * path, name, content id and optional banner URL from the intent extras into fields that the
 * anonymous listeners read later. Tapping the image opens the banner URL, share sends the file
 * through Common.shareMedia, and set-as scales the image to the display and installs it with
 * WallpaperManager. Each action sends its analytics events first. The up arrow finishes the
 * activity.
 */
package com.obmevel;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevel.adapter.MobiledatawarningDialog;
import com.obmevel.data.Muftapplication;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperFullImageActivity extends BaseActivity {

    ActionBar actionBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // config action bar
         actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4C4C4C")));
        actionBar.setIcon(R.drawable.obmevel_actionbar_title);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.selector_arrow_left);
        actionBar.setTitle("");
        // Views are looked up only after this call; findViewById before it would find nothing.
        setContentView(R.layout.wallpaperfullimage);



         // Kept in a field so the anonymous listeners below can pass this activity as the Context
         // for sharing and dialogs.
         context11 = this;

        ImageView fullImageView = (ImageView)findViewById(R.id.fullimg);
        TextView wallpaperTitle = (TextView)findViewById(R.id.wallpapername);
        setAsTextView = (TextView)findViewById(R.id.fullsscreen_setas_w);
        shareTextView = (TextView)findViewById(R.id.fullsscreen_share_w);

        // The launching intent must carry extras: b is null without any, and each missing key
        // reads as null.
        Bundle b = getIntent().getExtras();

        imagePath = b.getString("imagepath");
        contentName = b.getString("contentname");
        contentId = b.getString("contentid");
        isWallpaperSet = b.getString("iswallpaperset");
        bannerAccessUrl = b.getString("banneraccessUrl");

        // The image is decoded from a local file path, not a URL, on the main thread while the
        // screen opens.
        fullImageView.setImageBitmap(BitmapFactoryInstrumentation.decodeFile(imagePath));
        wallpaperTitle.setText(contentName);

        // A tap on the image is a banner click. It logs the URL twice, as a banner event and as a
        // JSON tracked event, and then opens it with ACTION_VIEW. Without a banner URL the tap
        // does nothing.
        fullImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bannerAccessUrl != null) {
                    AnalyticsGA.getInstance().sendBannerEvent("Click on WallPaper", bannerAccessUrl);
                    JSONObject eventValue = new JSONObject();
                    // A failed put only prints the trace; the event is still tracked, possibly
                    // with an empty object.
                    try {
                        eventValue.put("Click on WallPaper",bannerAccessUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(eventValue, AnalyticsGA.bannerCategory, 1);
                    Intent bannerAccessUrlIntent =new Intent(Intent.ACTION_VIEW, Uri.parse(bannerAccessUrl));
                    startActivity(bannerAccessUrlIntent);


                }
            }
        });




        // Highlights the set-as button when the app config's stored wallpaper content id matches
        // this one, ignoring case. A null stored id leaves the default look.
        if(Muftapplication.getApplicationConfig().isWallpaperSetContentId!=null && Muftapplication.getApplicationConfig().isWallpaperSetContentId.equalsIgnoreCase(contentId)){
            setAsTextView.setBackgroundResource(R.drawable.set_as_wallpaper_btn_highlighted);
        }

        shareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences loginpref = getApplicationContext().getSharedPreferences("SHARECONTINUEPREF",
                        Context.MODE_PRIVATE);
                final String sharemobversionjson = loginpref.getString("SHARECONTINUE", null);

                // This test compares a constant with itself, so it is always true and sharing goes
                // ahead at once without the mobile-data warning dialog.
                if("0".equalsIgnoreCase("0")){
                    File file=new File(imagePath);
                    // If the file was deleted or never existed, the tap does nothing and logs no
                    // event.
                    if(file.exists()) {
                        Uri imageRes=Uri.fromFile(file);
                        AnalyticsGA.getInstance().sendBannerEvent("Click share wallPaper", contentId);
                        JSONObject eventValue = new JSONObject();
                        try {
                            eventValue.put("Click share wallPaper",contentId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsGA.getInstance().trackEvent(eventValue, AnalyticsGA.bannerCategory, 1);

                        Common.shareMedia(context11, imageRes, contentName, "image/*");
                    }
                }else{

                    mobileDataListener = new MobiledatawarningDialog.myOnClickListener() {
                        @Override
                        public final void onContinue(View view) {
                            File file=new File(imagePath);
                            if(file.exists()) {
                                Uri imageRes=Uri.fromFile(file);
                                AnalyticsGA.getInstance().sendBannerEvent("Click share wallPaper", contentId);
                                JSONObject eventValue = new JSONObject();
                                try {
                                    eventValue.put("Click share wallPaper",contentId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                AnalyticsGA.getInstance().trackEvent(eventValue, AnalyticsGA.bannerCategory, 1);
                                Common.shareMedia(context11, imageRes, contentName, "image/*");
                            }
                        }
                    };
                    MobiledatawarningDialog tMobiledatawarningDialogdialog1 =new MobiledatawarningDialog(context11, mobileDataListener);
                    tMobiledatawarningDialogdialog1.show();
                }


            }
        });

        setAsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the wallpaper decodes, scales and installs the file, all on the main
                // thread inside the click.
                WallpaperManager myWallpaperManager
                        = WallpaperManager.getInstance(getApplicationContext());

                File file = new File(imagePath);
                // This local imagePath shadows the field; from here on the handler uses the
                // absolute form of the same path.
                String imagePath =  file.getAbsolutePath();

                File wallpaperFile = new File(imagePath);
                // A missing file makes the tap do nothing, with no analytics event.
                if(wallpaperFile.exists()) {
                    AnalyticsGA.getInstance().sendBannerEvent("Click set wallPaper", contentId);
                    JSONObject eventValue = new JSONObject();
                    try {
                        eventValue.put("Click set wallPaper", contentId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(eventValue, AnalyticsGA.bannerCategory, 1);
                    // The target size is the display's current pixel width and height, taken from
                    // the system resources rather than this activity's.
                    DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                    int height = metrics.heightPixels;
                    int width = metrics.widthPixels;


                    Bitmap tmp = BitmapFactoryInstrumentation.decodeFile(imagePath);
                    // decodeFile returns null when the file is not a decodable image. The handler
                    // then stops, but the analytics events have already been sent.
                    if (tmp == null) {
                        return;
                    }

                    // The image is stretched to exactly the screen size with filtering, ignoring
                    // aspect ratio. For example, a 1000x1000 image on a 1080x1920 screen becomes
                    // 1080x1920.
                    Bitmap b = Bitmap.createScaledBitmap(tmp, width, height, true);

                    myWallpaperManager.setWallpaperOffsetSteps(1, 1);
                    myWallpaperManager.suggestDesiredDimensions(width, height);

                    try {
                        // A write failure is only printed, and the user gets no message in either
                        // case.
                        myWallpaperManager.setBitmap(b);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }
            }
        });


    }

    /**
     * The up arrow closes this screen; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:

                finish();
                return true;



            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * These fields are filled from the intent extras in onCreate and read later by the click
     * listeners, so they hold whatever the launching screen passed in.
     */
    private String imagePath;
    private String contentName;
    private String contentId;
    private String isWallpaperSet;
    private String bannerAccessUrl;
    private TextView setAsTextView;
    private TextView shareTextView;
    private Context context11;
    public MobiledatawarningDialog.myOnClickListener mobileDataListener;

    @Override
    public final String getScreenName() {
        return null;
    }

}
