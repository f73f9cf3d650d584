// Stand-in for the NicePlay Google billing screen, which no registry serves: no purchase can be
// made here, so it always answers unpaid (a code other than 1, with a message).
package com.niceplay.niceplaygb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NicePlayGBilling extends Activity {
    public static final int GBilling_REQUEST = 10001;
    public static final String TW = "TW";
    public static final String base64EncodedPublicKey = "base64EncodedPublicKey";
    public static final String ItemID = "ItemID";
    public static final String User_ID_9s = "User_ID_9s";
    public static final String Country = "Country";
    public static final String Server = "Server";
    public static final String Role = "Role";
    public static final String Order = "Order";
    public static final String code = "code";
    public static final String message = "message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent();
        answer.putExtra(code, 0);
        answer.putExtra(message, "unpaid: billing is not available");
        setResult(RESULT_OK, answer);
        finish();
    }
}
