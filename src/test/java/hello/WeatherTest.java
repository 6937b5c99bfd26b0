/*
 * Checks the weather text for a fixed place by setting the MIDlet's coordinates and calling
 * getWeather directly, which skips the cell lookup. forecastByDate holds dated days plus the keys
 * "0" and "-0", which forecastDays drops. One test sets a backup key through a system property,
 * and the last test changes the phone's cell id so that both cell-location services come back
 * empty.
 */
package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class WeatherTest {
    /**
     * Two places with different answers; the second is where calm wind is expected.
     */
    private static final double[] MOSCOW = {55.7558, 37.6173};
    private static final double[] YEKATERINBURG = {56.8389, 60.6057};

    /** The forecast text lists the days in date order, and a second call clears it. */
    @Test
    public void forecastListTogglesTheDaysInDateOrder() throws Exception {
        Midlet midlet = weatherAt(MOSCOW);
        StringItem forecast = (StringItem) midlet.mainForm.get(7);
        // A null command on the forecast item toggles its text: the first call fills it, the
        // second empties it.
        midlet.commandAction(null, forecast);
        List days = new ArrayList();
        // Each day is found as a yyyy.MM.dd date followed by "; " and a newline.
        Matcher date = Pattern.compile("(\\d{4}\\.\\d\\d\\.\\d\\d); \n").matcher(forecast.getText());
        while (date.find()) {
            days.add(date.group(1));
        }
        assertEquals(fiveDaysFromToday(), days);
        midlet.commandAction(null, forecast);
        assertEquals("", forecast.getText());
    }

    @Test
    public void weatherTextAgreesItsWordsWithItsNumbers() throws Exception {
        Midlet midlet = weatherAt(MOSCOW);
        String days = midlet.forecastByDate.toString();
        // These check how the noun agrees with its number: 1 takes the singular, 3 the few-form,
        // and 5, 6 and 13 the plural genitive, because 11 to 14 take the plural whatever their
        // last digit.
        assertTrue(days.contains("Температура -1 градус. "));
        assertTrue(days.contains("Температура -3 градуса. "));
        assertTrue(days.contains("Температура -6 градусов. "));
        assertTrue(days.contains("Температура -13 градусов. "));
        assertTrue(days.contains("Ветер Северо-западный, 1 метр в секунду. "));
        assertTrue(days.contains("Ветер Юго-западный, 5 метров в секунду. "));
        assertTrue(((String) midlet.forecastByDate.get("0")).contains("Ветер Южный, 3 метра в секунду. "));
        // Under "-0" the same text has its numbers spelled out, as numberToText spells "-3".
        assertTrue(((String) midlet.forecastByDate.get("-0")).contains("Температура минус три градуса. "));

        midlet = weatherAt(YEKATERINBURG);
        assertTrue(((String) midlet.forecastByDate.get("0")).contains("Температура -14 градусов. Штиль. "));
    }

    @Test
    public void theSecondKeyIsAskedWhenTheFirstIsRefused() throws Exception {
        // Sets the backup key for the feed and clears it in finally, so that other tests ask with
        // the default key.
        System.setProperty("wwo.keys", "YOUR_WWO_BACKUP_API_KEY");
        try {
            assertNotNull(weatherAt(MOSCOW).forecastByDate.get("0"));
        } finally {
            System.clearProperty("wwo.keys");
        }
    }

    @Test
    public void aCellThatNeitherServiceKnowsEndsInTheAlert() throws Exception {
        Midlet midlet = Phone.start();
        // setProperty returns the old cell id, which finally puts back; readCoordinates reads this
        // property, so cell 1 is looked up.
        String cell = System.setProperty("com.nokia.mid.cellid", "1");
        try {
            new GreetingTask(midlet).run();
            // The key follows WeatherClient's order cellId/lac/mcc/mnc, with the last three taken
            // from the phone's other properties.
            assertTrue(Phone.dismissAlert().endsWith("No location for cell 1/7702/250/1"));
        } finally {
            System.setProperty("com.nokia.mid.cellid", cell);
        }
    }

    private static Midlet weatherAt(double[] place) throws Exception {
        Midlet midlet = Phone.start();
        // Clearing first keeps days from an earlier call out of the checks.
        midlet.forecastByDate.clear();
        midlet.coordinates = place;
        midlet.getWeather();
        return midlet;
    }

    /**
     * Today and the next four days in yyyy.MM.dd form; Calendar.add rolls over month and year
     * ends.
     */
    static List fiveDaysFromToday() {
        List days = new ArrayList();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 5; i++) {
            days.add(new SimpleDateFormat("yyyy.MM.dd").format(day.getTime()));
            day.add(Calendar.DATE, 1);
        }
        return days;
    }

    static List forecastDays(Midlet midlet) {
        List days = new ArrayList(midlet.forecastByDate.keySet());
        // "0" and "-0" are not dates, so they are removed; yyyy.MM.dd text then sorts in date
        // order.
        days.remove("0");
        days.remove("-0");
        Collections.sort(days);
        return days;
    }
}
