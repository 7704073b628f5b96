// The SDK's collections: a history buffer shrunk by resize, a SoftHashMap losing collected and removed entries.
package com.dorbenex.zen.utlis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

public class CollectionsTest {

    @Test
    public void aShrunkHistoryBufferDropsItsOldestDownToTheNewCapacity() {
        // Capacity 4 filled with a to d, then shrunk to 2 while full.
        HistoryBuffer<String> buffer = new HistoryBuffer<>(4);
        for (String item : new String[]{"a", "b", "c", "d"}) buffer.add(item);
        buffer.resize(2);
        assertEquals(4, buffer.getSize()); // kept until the next add

        // After e and f, only the two newest items, e and f, remain, so e is the oldest.
        buffer.add("e");
        buffer.add("f");
        assertEquals(2, buffer.getSize());
        assertTrue(buffer.isFull());
        assertEquals("e", buffer.getOldestItem());
    }

    @Test
    public void aSoftHashMapForgetsACollectedValueAndARemovedKey() throws Exception {
        // valueRefs maps each key to its value's soft reference and keyByRef maps back; both must
        // lose an entry for it to be gone.
        SoftHashMap<String, Object> map = new SoftHashMap<>();
        map.put("collected", new Object());
        map.put("removed", new Object());
        map.put("replaced", "old");
        // The reference made for "old" is kept so it can be enqueued after "new" has replaced it.
        SoftReference<?> replaced = (SoftReference<?>) field(map, "valueRefs").get("replaced");
        map.put("replaced", "new");
        ((SoftReference<?>) field(map, "valueRefs").get("collected")).enqueue(); // as the collector does
        // A stale reference to a replaced value is enqueued; the map must still return "new" under
        // that key.
        replaced.enqueue();

        assertEquals("new", map.get("replaced"));
        map.remove("replaced");
        // Removing "replaced" leaves only "removed", because the enqueued "collected" has been
        // dropped.
        assertEquals(1, map.size());
        map.remove("removed");
        assertEquals(0, map.size());
        // No reverse entries remain, so removals and collected values clean up both maps.
        assertTrue(field(map, "keyByRef").isEmpty());
    }

    /**
     * Reads a private map field of SoftHashMap through reflection.
     */
    private static Map<?, ?> field(SoftHashMap<?, ?> map, String name) throws Exception {
        Field f = SoftHashMap.class.getDeclaredField(name);
        f.setAccessible(true);
        return (Map<?, ?>) f.get(map);
    }
}
