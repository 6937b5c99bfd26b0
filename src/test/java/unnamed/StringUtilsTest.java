/*
 * Checks StringUtils' listing filter, byte decoding, percent-encoding and substring replacement
 * against fixed expected results.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {
    @Test
    public void listingsDropHiddenNamesAndANullListingIsEmpty() {
        assertArrayEquals(new String[0], StringUtils.filter(null, false, true, true));
        // With flags false, true, true, names starting with a dot are dropped, both files and
        // folders ending in "/", and the rest keep their order.
        assertArrayEquals(new String[]{"music/", "a.mp3"}, StringUtils.filter(new String[]{".cache/", "music/", ".a", "a.mp3"}, false, true, true));
    }

    @Test
    public void textIsDecodedEncodedAndReplaced() throws Exception {
        byte[] win1251 = {(byte) 0xCC, (byte) 0xEE, (byte) 0xF1, (byte) 0xEA, (byte) 0xE2, (byte) 0xE0, ' ', (byte) 0xA8, (byte) 0xB8, '1'};
        assertEquals("Москва Ёё1", StringUtils.decode(win1251, "win1251"));
        // Only the space and non-ASCII bytes become uppercase %XX; letters and - _ . ~ pass
        // unchanged.
        assertEquals("%D0%AF%20a-_.~", StringUtils.encode("Я a-_.~"));
        assertEquals("a+b+c", StringUtils.replace("a, b, c", ", ", "+"));
    }
}
