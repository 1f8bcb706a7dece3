/*
 * Checks the reservation store built on the Robolectric application: "42" is not found at first,
 * add and delete each return true, and find follows each change.
 */
package com.quaneza.hackhome.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class yuyueappDbTest {

    @Test
    public void keepsAReservationAndFindsItAgain() {
        yuyueappDb db = new yuyueappDb(RuntimeEnvironment.getApplication());
        assertFalse(db.find("42"));
        assertTrue(db.add("42"));
        assertTrue(db.find("42"));
        assertTrue(db.delete("42"));
        assertFalse(db.find("42"));
    }
}
