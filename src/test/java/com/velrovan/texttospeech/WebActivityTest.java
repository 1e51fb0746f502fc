/*
 * Robolectric test that launches the web activity, checks its WebView loaded the bundled policy
 * asset containing "Privacy Policy", then checks that back starts the home screen and finishes the
 * activity.
 */
package com.velrovan.texttospeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsTheBundledPolicyAndBackGoesHome() throws Exception {
        // setup() runs create, start and resume, so the WebView's load has already been requested.
        Keke_WebActivity web = Robolectric.buildActivity(Keke_WebActivity.class).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertEquals("file:///android_asset/policy/policy.txt", url);
        // Dropping the URL prefix leaves the asset-relative path "policy/policy.txt".
        try (InputStream policy = web.getAssets().open(url.substring("file:///android_asset/".length()))) {
            // The \A delimiter makes next() return the whole file as one token.
            assertTrue(new Scanner(policy).useDelimiter("\\A").next().contains("Privacy Policy"));
        }

        web.onBackPressed();
        assertEquals(Keke_Home_Screen.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }
}
