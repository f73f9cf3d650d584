/*
 * Checks the parsing and defaulting that BaseSdk.setupNotification uses, under Robolectric so that
 * a working Bundle is available off device.
 */
package com.kx.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {
    @Test
    public void splitsPairsAtTheFirstEquals() {
        Bundle bundle = CommonUtil.strings2Bundle("message=a=b&zoneId=&roleId=7&junk");
        assertEquals("a=b", bundle.getString("message"));
        assertEquals("7", bundle.getString("roleId"));
        // "junk" has no "=" and is dropped, while the empty zoneId is kept, leaving message,
        // zoneId and roleId.
        assertEquals(3, bundle.size());
        assertTrue(CommonUtil.strings2Bundle(null).isEmpty());
        assertTrue(CommonUtil.strings2Bundle("").isEmpty());
    }

    @Test
    public void defaultStandsForMissingOrEmptyValues() {
        Bundle bundle = CommonUtil.strings2Bundle("zoneId=&roleId=7");
        assertEquals("7", CommonUtil.getValueWithDefaultValue(bundle, "roleId", "0"));
        // zoneId is present but empty, so the default wins, just as it does for the absent
        // orderID.
        assertEquals("0", CommonUtil.getValueWithDefaultValue(bundle, "zoneId", "0"));
        assertEquals("0", CommonUtil.getValueWithDefaultValue(bundle, "orderID", "0"));
    }
}
