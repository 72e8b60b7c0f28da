/*
 * Checks that creatJson produces one line and that its CMD and PARAM come back as strings readable
 * by Integer.valueOf. A string parameter keeps its inner quotes through escaping.
 */
package com.elvivia.haisi.util;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class JsonUtilTest {

    @Test
    public void commandReadsBackAsTheLinkReadsIt() throws Exception {
        // one line for TcpService.sendTCP, read back with getString + Integer.valueOf
        String line = JsonUtil.creatJson(2, 50);
        assertEquals(-1, line.indexOf('\n'));
        JSONObject json = new JSONObject(line);
        assertEquals(2, (int) Integer.valueOf(json.getString("CMD")));
        assertEquals(50, (int) Integer.valueOf(json.getString("PARAM")));

        json = new JSONObject(JsonUtil.creatJson(1, "FPV \"cam\""));
        assertEquals(1, (int) Integer.valueOf(json.getString("CMD")));
        assertEquals("FPV \"cam\"", json.getString("PARAM"));
    }
}
