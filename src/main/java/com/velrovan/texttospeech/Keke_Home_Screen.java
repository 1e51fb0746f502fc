/*
 * Home screen that asks for storage permissions at launch and again before opening the main or
 * creations screen. Each grant creates the app folder with mkdirs and starts Keke_Load_TextFile,
 * which clears and refills Keke_Utill's shared .txt lists in the background. Button sizes are
 * scaled from a 1080x1920 reference layout to the real screen. The buttons open settings, sharing,
 * the store page, the privacy page, more apps, the main screen and the creations screen. Several
 * of them finish this activity, and permission results are forwarded to
 * Keke_RequestPermissionHandler.
 */
package com.velrovan.texttospeech;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvimex.async.Keke_Load_TextFile;

import java.io.File;

public class Keke_Home_Screen extends AppCompatActivity {


    ImageView img_rate_app, img_more_app, img_privacy, img_creation, img_start, img_settings;
    ImageView img_share_app;

    RelativeLayout relative_bottom;

    int screenheight, screenwidth;
    DisplayMetrics metrics;

    /**
     * Both storage permissions are requested together, through the handler, each time
     * handleButtonClicked runs.
     */
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Passed with each request and returned in onRequestPermissionsResult, which hands it on to
     * the handler.
     */
    public static final int MY_PERMISSIONS_REQUEST_CODE = 123;
    Keke_RequestPermissionHandler mRequestPermissionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keke_home__screen);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = this.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        mRequestPermissionHandler = new Keke_RequestPermissionHandler();

        // Requesting at launch lets the text-file scan start before the user reaches the file
        // list.
        handleButtonClicked();

        relative_bottom = findViewById(R.id.relative_bottom);

        img_share_app = findViewById(R.id.img_share_app);
        img_rate_app = findViewById(R.id.img_rate_app);
        img_more_app = findViewById(R.id.img_more_app);
        img_privacy = findViewById(R.id.img_privacy);
        img_creation = findViewById(R.id.img_creation);
        img_start = findViewById(R.id.img_start);
        img_settings = findViewById(R.id.img_setting);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) relative_bottom.getLayoutParams();
        // Width takes 933/1080 of the screen and height 798/1920: exactly 933x798 on 1080x1920,
        // and 622x532 on 720x1280.
        params1.width = (screenwidth * 933)/1080;
        params1.height = (screenheight * 798)/1920;

        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom margin is 50/1920 of the screen height, keeping the panel slightly above the
        // edge.
        params1.setMargins(0,0,0, (screenheight*50)/1920);
        relative_bottom.setLayoutParams(params1);

        // The same LayoutParams object is given to all six images, so they share one size.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) img_start.getLayoutParams();
        // 246x265 at the reference size; on 720x1280 that becomes 164x176 after integer division.
        params2.width = (screenwidth * 246)/1080;
        params2.height = (screenheight * 265)/1920;
        params2.gravity = Gravity.CENTER;

        img_start.setLayoutParams(params2);
        img_share_app.setLayoutParams(params2);
        img_rate_app.setLayoutParams(params2);
        img_more_app.setLayoutParams(params2);
        img_creation.setLayoutParams(params2);
        img_privacy.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) img_settings.getLayoutParams();
        // A 100 px square on the reference screen, scaled separately on each axis, so it can stop
        // being square on other aspect ratios.
        params3.width = (screenwidth * 100)/1080;
        params3.height = (screenheight * 100)/1920;
        params3.gravity = Gravity.CENTER;
        img_settings.setLayoutParams(params3);

        img_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent settingintent = new Intent(Keke_Home_Screen.this,Keke_SettingPage.class);
                startActivity(settingintent);
                // Finishing removes the home screen from the back stack once settings opens.
                finish();
            }
        });

        img_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");


                // The shared text is the download string, a tab, the app name, another tab, then
                // the link string directly followed by the package name.
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download) +
                        "\t" + getResources().getString(R.string.app_name) + "\t" + getResources().getString(R.string.share_app_link) + getPackageName());
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_app_using)));
            }
        });

        img_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // startActivity throws when no installed app can handle the view intent, and the
                // catch then shows a toast instead.
                try {
                    Uri uri = Uri.parse(getResources().getString(R.string.rate_app_link) + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(Keke_Home_Screen.this, getResources().getString(R.string.google_play_app), 100).show();

                }
            }
        });

        img_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent privacy = new Intent(Keke_Home_Screen.this , Keke_WebActivity.class);
                startActivity(privacy);
                Keke_Home_Screen.this.finish();

            }
        });

        img_more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent moreApps = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getResources().getString(R.string.more)));
                startActivity(moreApps);
            }
        });

        img_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the permission request, then opens the main screen at once without
                // waiting for the user's answer.
                handleButtonClicked();
                Intent mainpageintent = new Intent(Keke_Home_Screen.this, Keke_MainActivity.class);
                startActivity(mainpageintent);
                finish();
            }
        });

        img_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleButtonClicked();
                Intent creation = new Intent(Keke_Home_Screen.this, Keke_MyCreation.class);
                // NEW_TASK together with CLEAR_TOP clears any activities above an existing
                // creations screen instead of stacking another copy on top.
                creation.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(creation);
                finish();
            }
        });

    }


    private void handleButtonClicked() {
        // onSuccess and onFailed are the callbacks the handler uses for this request; a refusal
        // does nothing here.
        mRequestPermissionHandler.requestPermission(this, permissions, MY_PERMISSIONS_REQUEST_CODE, new Keke_RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                File filepath = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.folder));
                if (!filepath.exists()) {
                    // mkdirs also creates any missing parent directories, and it runs before the
                    // scan starts.
                    filepath.mkdirs();
                }

                // Each run clears and refills Keke_Utill's shared lists, so the latest grant leads
                // to a fresh scan.
                new Keke_Load_TextFile().execute();
            }

            @Override
            public void onFailed() {
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed to the handler so it can notify the listener registered in
        // handleButtonClicked.
        mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back opens the launcher's home screen in a new task and then finishes this activity.
        Intent exit = new Intent(Intent.ACTION_MAIN);
        exit.addCategory(Intent.CATEGORY_HOME);
        exit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        exit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(exit);

        finish();
    }
}
