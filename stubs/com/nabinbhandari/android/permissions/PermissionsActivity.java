/*
 * Stand-in for the Android-Permissions library's PermissionsActivity (not served by any
 * registry): asks the system for the permissions, tells the pending handler, and closes.
 */
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Asks the system once and reports only granted or denied, whereas the library's own activity can
 * also show a rationale dialog and a settings prompt for blocked permissions.
 */
public class PermissionsActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        PermissionHandler handler = Permissions.pendingHandler;
        Permissions.pendingHandler = null;
        finish();
        if (handler == null) {
            return;
        }
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            handler.onDenied(getApplicationContext(), denied);
        }
    }
}
