/*
 * VersionComparison compares dotted versions number by number rather than as text, and treats a
 * missing trailing part as zero.
 */
package com.elvivia.haisi.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionManagementUtilTest {

    @Test
    public void comparesNumberByNumber() {
        // the bundled firmware against the camera's: 1 offers an update
        assertEquals(1, VersionManagementUtil.VersionComparison("0.7.15", "0.7.9"));
        assertEquals(1, VersionManagementUtil.VersionComparison("1.0", "0.9.9"));
        assertEquals(0, VersionManagementUtil.VersionComparison("0.7.15", "0.7.15"));
        assertEquals(0, VersionManagementUtil.VersionComparison("1.0", "1.0.0"));
        // Numerically, 7 is less than 10, so the result is -1 even though the text "7" sorts after
        // "1".
        assertEquals(-1, VersionManagementUtil.VersionComparison("0.7.15", "0.10.1"));
    }
}
