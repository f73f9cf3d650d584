/*
 * Ties the app's activity to the Sdk singleton: onCreate hands the activity in as both context and
 * listener. Each notification is logged under tag "sgqyz" as "name Bundle[...]", which the tests
 * read back.
 */
package com.kx.sgqyz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.kx.androidsdk.Sdk;
import com.kx.androidsdk.SdkNotificationListener;

/**
 * The game's start activity: it creates the Sdk, receives its notifications and forwards
 * Android's callbacks to it. The game calls the Sdk by name through Sdk.callFunction.
 */
public class MainActivity extends Activity implements SdkNotificationListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Sdk.getInstance().createInstance(this, this);
    }

    @Override
    public void onNotification(String name, Bundle data) {
        Log.i("sgqyz", name + " " + data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        // The Sdk's onDestroy runs before super.onDestroy, while the activity is not yet torn
        // down.
        Sdk.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back action, which finishes the activity, runs only when the Sdk answers
        // false.
        if (!Sdk.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }
}
