/*
 * Checks how SpeechFormatter spells cardinals and dates. Its constructor ignores the MIDlet it is
 * given, so null is passed.
 */
package hello;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpeechFormatterTest {
    @Test
    public void numbersAreSpelledInTheMasculine() {
        SpeechFormatter formatter = new SpeechFormatter(null);
        assertEquals("ноль", formatter.numberToWords(0));
        assertEquals("один", formatter.numberToWords(1));
        assertEquals("двенадцать", formatter.numberToWords(12));
        assertEquals("двадцать три", formatter.numberToWords(23));
        assertEquals("сто двадцать три", formatter.numberToWords(123));
        assertEquals("семьсот пятьдесят пять", SpeechFormatter.numberToText("755"));
        // Traced for 2040: THOUSANDS[2] gives "две тысячи", the zero hundreds add nothing, and 40
        // gives TENS[4] with the zero unit skipped.
        assertEquals("две тысячи сорок", SpeechFormatter.numberToText("2040"));
        assertEquals("минус три", SpeechFormatter.numberToText("-3"));
    }

    @Test
    public void datesReadAsOrdinals() {
        SpeechFormatter formatter = new SpeechFormatter(null);
        // Month 4 is May because months count from 0. The year 2027 is spelled as 2000 followed by
        // ordinal 27, which is "двадцать" plus the stem "седьм" and "ого".
        assertEquals("третье мая две тысячи двадцать седьмого", formatter.dateToWords(3, 4, 2027));
        assertEquals("семнадцатое декабря две тысячи двадцать шестого", formatter.dateToWords(17, 11, 2026));
        // 30 is a round ten, so its stem is taken from index 20 + 3 of the ordinal stems.
        assertEquals("первое января две тысячи тридцатого", formatter.dateToWords(1, 0, 2030));
    }
}
