/*
 * Runs one sequence against DbDao on the Robolectric app's database, where each step depends on
 * the rows the previous steps left behind.
 */
package com.ixderen.read.noveltells.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixderen.read.noveltells.activity.db.DbDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** DbDao's search history: newest first, a repeated keyword moves to the top, clear and delete. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void historyIsNewestFirstWithoutRepeatsAndCanBeCleared() {
        DbDao dao = new DbDao(RuntimeEnvironment.getApplication());
        dao.insertData("dragon");
        dao.insertData("love");
        // Inserting dragon again moves it above love instead of adding a row, so four inserts
        // leave three entries.
        dao.insertData("dragon");
        dao.insertData("war");
        // An empty filter returns every stored keyword.
        assertEquals(Arrays.asList("war", "dragon", "love"), dao.queryData(""));
        assertTrue(dao.hasData("love"));

        dao.delete("love");
        assertFalse(dao.hasData("love"));
        // A fresh DbDao also sees the deletion, so it is written to the database and not just held
        // in the first instance.
        assertEquals(Arrays.asList("war", "dragon"), new DbDao(RuntimeEnvironment.getApplication()).queryData(""));

        dao.deleteData();
        assertEquals(Collections.emptyList(), dao.queryData(""));
    }
}
