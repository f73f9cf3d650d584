// Stand-in for the NicePlay event analytics, which no registry serves: each event's name and
// values go to the Android log instead of the analytics server.
package com.niceplay.niceplayevent;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class NicePlayEvent {
    private static final String TAG = "NicePlayEvent";

    public NicePlayEvent(Context context) {
    }

    public void logEvent(String name) {
        Log.i(TAG, name);
    }

    public void logEvent(String name, Bundle values) {
        Log.i(TAG, name + " " + values);
    }
}
