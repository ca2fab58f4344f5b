/*
 * Pins the results of VersionUtils.compareVersions. It returns 1 when the second version is newer,
 * -1 when it is older, 0 when the two are equal once missing parts count as zero, and -2 when
 * either string cannot be parsed.
 */
package com.selbelor.cookbook.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionUtilsTest {
    @Test
    public void updateIsOfferedOnlyForANewerServerVersion() {
        assertEquals(1, VersionUtils.compareVersions("1.0.9", "1.1"));
        assertEquals(1, VersionUtils.compareVersions("1.0", "1.0.1"));
        assertEquals(-1, VersionUtils.compareVersions("2.0.1", "2.0"));
        // Parts compare as numbers, not as text: 10 is greater than 9, so the first version is
        // newer and the result is -1.
        assertEquals(-1, VersionUtils.compareVersions("1.10", "1.9"));
        assertEquals(0, VersionUtils.compareVersions("1.0", "1.0.0"));
    }

    @Test
    public void malformedOrMissingVersionsAreNotCompared() {
        // An empty string and a suffix such as -beta both give -2 instead of a comparison.
        assertEquals(-2, VersionUtils.compareVersions("", "1.0"));
        assertEquals(-2, VersionUtils.compareVersions("1.0", "1.0-beta"));
    }
}
