/*
 * Shows the bundled policy text file in a WebView, with JavaScript on and the screen kept awake.
 * Back opens the home screen and finishes this activity.
 */
package com.velrovan.texttospeech;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

public class Keke_WebActivity extends Activity {

	private WebView webView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keke_activity_web);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		webView = findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		// The file is a local asset path, so it loads without any network access.
		webView.loadUrl("file:///android_asset/policy/policy.txt");

	}

	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(Keke_WebActivity.this, Keke_Home_Screen.class));
		finish();
	}

}
