/*
 * Stores two WifiBean rows through the WifiDao singleton, reads them back in insertion order, and
 * checks find and delete by network name.
 */
package com.elvivia.haisi.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvivia.haisi.model.WifiBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiDaoTest {

    @Test
    public void savedNetworksReadBackAndDelete() {
        WifiDao dao = WifiDao.getInstance(RuntimeEnvironment.getApplication());
        dao.add(new WifiBean("FPV_1", "12345678", 3));
        // An open network is stored with an empty password and type 1.
        dao.add(new WifiBean("Home", "", 1));

        List<WifiBean> all = dao.getAll();
        assertEquals(2, all.size());
        assertEquals("FPV_1", all.get(0).getName());
        assertEquals("12345678", all.get(0).getPassword());
        assertEquals(3, all.get(0).getType());
        assertTrue(dao.find("Home"));

        // Deleting by name removes only that row, so the count drops from 2 to 1.
        dao.delete("FPV_1");
        assertFalse(dao.find("FPV_1"));
        assertEquals(1, dao.getAll().size());
    }
}
