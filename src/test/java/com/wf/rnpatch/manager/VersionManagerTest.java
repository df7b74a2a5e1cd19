/*
 * Checks compareVersion: parts compare as numbers, so 10 beats 9; equal leading parts make the
 * longer version greater; "1.0.1-beta" still ranks above "1.0.0".
 */
package com.wf.rnpatch.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionManagerTest {

    @Test
    public void versionsCompareByNumberAndLength() {
        assertTrue(VersionManager.compareVersion("1.0.10", "1.0.9") > 0);
        assertTrue(VersionManager.compareVersion("1.2.0", "1.10.0") < 0);
        assertTrue(VersionManager.compareVersion("1.0", "1.0.0") < 0);
        assertEquals(0, VersionManager.compareVersion("2.1.3", "2.1.3"));
        assertTrue(VersionManager.compareVersion("1.0.1-beta", "1.0.0") > 0);
    }
}
