/*
 * Names the one supported platform, whose getValue answers "ninesplay".
 */
package com.kx.androidsdk;

public enum SDKPlatforms {
    NINESPLAYSDK("ninesplay");

    private final String value;

    SDKPlatforms(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
