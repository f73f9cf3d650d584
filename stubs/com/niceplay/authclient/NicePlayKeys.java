// Stand-in for the NicePlay sign-in SDK's extra names.
package com.niceplay.authclient;

public enum NicePlayKeys {
    AppID, ApiKey, GameLogo
}
