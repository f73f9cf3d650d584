// Stand-in for the NicePlay MyCard payment screen, which no registry serves: no payment can be
// made here, so it always answers a State of unpaid.
package com.niceplay.niceplaymycard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NicePlayMyCardActivity extends Activity {
    public static final String TW = "TW";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(NicePlayKeys.State.toString(), "unpaid"));
        finish();
    }
}
