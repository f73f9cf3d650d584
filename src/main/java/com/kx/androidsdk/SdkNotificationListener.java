/*
 * BaseSdk.sendMessage calls onNotification; MainActivity implements it by logging.
 */
package com.kx.androidsdk;

import android.os.Bundle;

/**
 * Receives the Sdk's results, each a named notification with its data.
 */
public interface SdkNotificationListener {
    void onNotification(String name, Bundle data);
}
