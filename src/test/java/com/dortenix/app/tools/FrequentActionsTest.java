/*
 * Checks that ENCODE form-encodes text, with a space as "+" and reserved or non-ASCII characters
 * as UTF-8 percent escapes. DECODE turns HTML entities back into characters. Both pass null
 * through.
 */
package com.dortenix.app.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrequentActionsTest {

    @Test
    public void encodeAndDecodePassNullAndConvertText() {
        assertEquals("a+b%26c%3D%C3%BC", FrequentActions.ENCODE("a b&c=\u00fc"));
        assertEquals("Tom & Jerry", FrequentActions.DECODE("Tom &amp; Jerry"));
        assertNull(FrequentActions.ENCODE(null));
        assertNull(FrequentActions.DECODE(null));
    }
}
