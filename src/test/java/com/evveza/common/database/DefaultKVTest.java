package com.evveza.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evveza.adreader.bean.newUserRaffle.ReadRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Values come back as the type of the default the caller passes, whatever type stored them. */
@RunWith(RobolectricTestRunner.class)
public class DefaultKVTest {

    @Test
    public void valuesReadAsTheDefaultsTypeAndBadOnesGiveTheDefault() {
        DefaultKV kv = DefaultKV.getInstance(RuntimeEnvironment.getApplication());
        kv.putValue("n", 5);
        kv.putValue("s", "12");
        kv.putValue("d", 1.5d);
        kv.putValue("word", "abc");
        assertEquals(Long.valueOf(5), kv.getValue("n", 0L));
        assertEquals("5", kv.getValue("n", ""));
        assertEquals(Integer.valueOf(12), kv.getValue("s", 0));
        assertEquals(Double.valueOf(1.5d), kv.getValue("d", 0d));
        assertEquals(Integer.valueOf(-1), kv.getValue("word", -1));
        assertEquals("none", kv.getValue("missing", "none"));
        assertEquals(Boolean.TRUE, kv.getValue("flag", true));

        ReadRecord record = new ReadRecord();
        record.setData("2024-05-06");
        record.setChapterCount(3);
        kv.putValue("record", record);
        ReadRecord back = kv.getValue("record", new ReadRecord());
        assertEquals("2024-05-06", back.getData());
        assertEquals(3, back.getChapterCount());

        kv.putValue("n", null);
        assertFalse(kv.contains("n"));
        assertTrue(kv.contains("s"));
        // the store belongs to the running application
        assertEquals("12", DefaultKV.getInstance(null).getValue("s", ""));
    }
}
