/*
 * Robolectric tests for Keke_Home_Screen. setUp writes two .txt files into external storage, one
 * of them in a subfolder, plus an .mp3. It makes AsyncTask work run inline and builds the
 * activity, which asks for storage permission as it starts. answerPermission plays the user's
 * reply to that request, and the tests then check the app folder and the static Keke_Utill lists
 * the scan fills. Other tests check the share, rate and more links, the buttons that open other
 * screens, and back.
 */
package com.velrovan.texttospeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    File storage;
    Keke_Home_Screen home;

    @Before
    public void setUp() throws Exception {
        // The scan runs on the calling thread, so its result is there when execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        storage = Environment.getExternalStorageDirectory();
        // one.txt in "docs" makes the scan descend into folders, and song.mp3 must be passed over,
        // so two names are expected.
        new File(storage, "docs").mkdirs();
        Files.write(new File(storage, "docs/one.txt").toPath(), "one".getBytes());
        Files.write(new File(storage, "two.txt").toPath(), "two".getBytes());
        Files.write(new File(storage, "song.mp3").toPath(), "x".getBytes());
        home = Robolectric.buildActivity(Keke_Home_Screen.class).setup().get();
    }

    /**
     * A grant is also recorded in the application shadow, so permission checks made after the
     * callback pass as well. Every requested permission gets the same result.
     */
    private void answerPermission(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(home.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void grantedPermissionCreatesFolderAndEachScanListsTheTextFilesOnce() {
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Keke_Home_Screen.MY_PERMISSIONS_REQUEST_CODE, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertTrue(new File(storage, home.getString(R.string.folder)).isDirectory());
        // The names are sorted before comparing because the scan order follows the file system
        // listing.
        assertEquals(Arrays.asList("one.txt", "two.txt"), sorted(Keke_Utill.file_name));

        // Start scans again; the lists hold what the last scan found, not both scans.
        home.findViewById(R.id.img_start).performClick();
        // The second scan still yields two names, so the lists are emptied before each scan
        // refills them.
        assertEquals(Arrays.asList("one.txt", "two.txt"), sorted(Keke_Utill.file_name));
        assertEquals(2, Keke_Utill.file_path.size());
        assertEquals(2, Keke_Utill.file_date.size());
        // three.txt holds 3 bytes, and its size shows as "0 KB".
        assertEquals("0 KB", Keke_Utill.file_size.get(0));
        // Start also opens the editor and finishes the home screen.
        assertEquals(Keke_MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void refusedPermissionScansNothing() {
        // The Keke_Utill lists are static and may still hold names from an earlier scan, so
        // clearing them lets the empty check mean nothing was scanned here.
        Keke_Utill.file_name.clear();
        answerPermission(PackageManager.PERMISSION_DENIED);
        // A refusal must not create the app folder.
        assertFalse(new File(storage, home.getString(R.string.folder)).exists());
        assertTrue(Keke_Utill.file_name.isEmpty());
    }

    @Test
    public void grantedBeforeScansWithoutAsking() {
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // This rebuild replaces the activity from setUp, so no permission request is expected this
        // time.
        home = Robolectric.buildActivity(Keke_Home_Screen.class).setup().get();
        assertNull(shadowOf(home).getLastRequestedPermission());
        // The scan ran at once and found the same two text files.
        assertEquals(2, Keke_Utill.file_name.size());
    }

    @Test
    public void shareRateAndMoreOpenTheirLinks() {
        home.findViewById(R.id.img_share_app).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must end with the share link followed by the package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                home.getString(R.string.share_app_link) + home.getPackageName()));

        home.findViewById(R.id.img_rate_app).performClick();
        assertEquals(home.getString(R.string.rate_app_link) + home.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());

        home.findViewById(R.id.img_more_app).performClick();
        assertEquals(home.getString(R.string.more), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateShowsToastWhenNothingOpensTheStore() {
        // With this set, starting an activity that nothing resolves throws, which sends the rate
        // button down its toast path.
        shadowOf(home.getApplication()).checkActivities(true);
        home.findViewById(R.id.img_rate_app).performClick();
        assertEquals(home.getString(R.string.google_play_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsOpenTheirScreensAndBackGoesToTheLauncher() {
        home.findViewById(R.id.img_setting).performClick();
        assertEquals(Keke_SettingPage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.img_privacy).performClick();
        assertEquals(Keke_WebActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.img_creation).performClick();
        assertEquals(Keke_MyCreation.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Back starts a CATEGORY_HOME intent and finishes, rather than going back through the
        // activity stack.
        home.onBackPressed();
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }

    /**
     * Sorts a copy so the shared static list keeps its own order.
     */
    static java.util.List<String> sorted(java.util.List<String> list) {
        String[] copy = list.toArray(new String[0]);
        Arrays.sort(copy);
        return Arrays.asList(copy);
    }
}
