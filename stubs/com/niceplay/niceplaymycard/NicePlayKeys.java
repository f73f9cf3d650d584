// Stand-in for the NicePlay MyCard SDK's extra names.
package com.niceplay.niceplaymycard;

public enum NicePlayKeys {
    ApiKey, AppID, Country, State
}
