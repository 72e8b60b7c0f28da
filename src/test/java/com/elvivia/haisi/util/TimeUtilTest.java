/*
 * timeFormat turns seconds into zero-padded hh:mm:ss; for example, 3725 is 1 hour, 2 minutes and 5
 * seconds.
 */
package com.elvivia.haisi.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilTest {

    @Test
    public void formatsSecondsMinutesAndHours() {
        assertEquals("00:00:07", TimeUtil.timeFormat(7));
        assertEquals("00:01:05", TimeUtil.timeFormat(65));
        assertEquals("01:02:05", TimeUtil.timeFormat(3725));
    }
}
