package com.velrovan.texttospeech;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks for the runtime permissions that are not granted yet and tells the listener the outcome.
 * The system's answer reaches the activity, which hands it on to onRequestPermissionsResult.
 */
public class Keke_RequestPermissionHandler {

    private int mRequestCode;
    private RequestPermissionListener mRequestPermissionListener;

    public void requestPermission(Activity activity, String[] permissions, int requestCode, RequestPermissionListener listener) {
        mRequestCode = requestCode;
        mRequestPermissionListener = listener;

        ArrayList<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        // Everything is granted already, so nothing is asked.
        if (notGranted.isEmpty()) {
            listener.onSuccess();
            return;
        }
        ActivityCompat.requestPermissions(activity, notGranted.toArray(new String[0]), requestCode);
    }

    /**
     * An empty result means the request was interrupted, which counts as refused.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            mRequestPermissionListener.onSuccess();
        } else {
            mRequestPermissionListener.onFailed();
        }
    }

    public interface RequestPermissionListener {
        void onSuccess();

        void onFailed();
    }
}
