// The SDK's named key-value store over SQLite (S12's storage).
package com.dorbenex.zen.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import constants.SharedConstants;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbKVPTest {

    @Test
    public void addGetContainsKeyRemove() {
        DbKVP kvp = new DbManager(RuntimeEnvironment.getApplication()).getDbKVP(SharedConstants.DB_KVP.db_kvp_test.name());
        String key = "user's key";

        assertNull(kvp.get(key));
        kvp.add(key, "first");
        kvp.add(key, "it's second");
        assertEquals("it's second", kvp.get(key));
        assertTrue(kvp.containsKey(key));
        assertEquals(List.of(key), kvp.getAllKeys());

        kvp.remove(key);
        assertFalse(kvp.containsKey(key));
        assertNull(kvp.get(key));
    }
}
