// Stand-in for the NicePlay sign-in screen, which no registry serves: it signs the player in as a
// guest made on this device, answering fresh random "uid" and "token" values.
package com.niceplay.authclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class AuthClientActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent();
        answer.putExtra("uid", UUID.randomUUID().toString());
        answer.putExtra("token", UUID.randomUUID().toString());
        setResult(RESULT_OK, answer);
        finish();
    }
}
