// Stand-in for the NicePlay CPI (install offer) screen, which no registry serves: a plain screen.
package com.niceplay.niceplaycpinew;

import android.app.Activity;

public class CPIActivity extends Activity {
}
