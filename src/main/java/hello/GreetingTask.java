/*
 * Runs the greeting sequence off the UI thread. It reads coordinates, fetches weather and fills
 * two status lines, then speaks a phrase chosen by hour, a forecast entry, the optional note and a
 * closing phrase. After each step it calls showStatus on the shared midlet so the screen follows
 * progress. Any exception stops the sequence and shows its text in an alert that stays until
 * dismissed.
 */
package hello;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.SpeechPlayer;
import unnamed.WeatherClient;

final class GreetingTask implements Runnable {
    private final Midlet midlet;

    GreetingTask(Midlet midlet) {
        this.midlet = midlet;
    }

    public final void run() {
        try {
            WeatherClient client = this.midlet.weatherClient;
            // The coordinates are stored back on the client and passed to fetchWeather as strings,
            // index 0 then index 1.
            client.coordinates = client.readCoordinates();
            String status = client.fetchWeather(client.coordinates[0] + "", client.coordinates[1] + "");
            this.midlet.showStatus();
            this.midlet.coordinates = this.midlet.weatherClient.coordinates;
            this.midlet.statusLines[0] = status;
            this.midlet.showStatus();
            this.midlet.getWeather();
            this.midlet.statusLines[1] = (String) this.midlet.forecastByDate.get("0");
            this.midlet.showStatus();
            String morning = "";
            String day = "";
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            // The hour of day (0 to 23): 5–10 morning, 11–16 day, 17–22 evening, and 23 or 0–4
            // night.
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            if (hour > 4 && hour <= 10) {
                morning = morning + "Доброе утро. ";
                day = day + "Удачного дня. ";
            } else if (hour > 10 && hour <= 16) {
                morning = morning + "Добрый день. ";
                day = day + "Удачного вечера. ";
            } else if (hour > 16 && hour <= 22) {
                morning = morning + "Добрый вечер. ";
                day = day + "Удачной ночи. ";
            } else {
                morning = morning + "Доброй ночи. ";
                day = day + "Удачного утра. ";
            }
            String need = "";
            // The note is spoken only when it holds more than whitespace, and then untrimmed
            // inside a fixed sentence.
            if (!this.midlet.noteField.getString().trim().equals("")) {
                need = "Вам сегодня нужно " + this.midlet.noteField.getString() + ". ";
            }
            SpeechPlayer.instance.speak(morning + this.midlet.forecastByDate.get("-0") + need + day, "ru");
            this.midlet.showStatus();
        } catch (Exception e) {
            e.printStackTrace();
            this.midlet.statusMessage = e.toString();
            Alert alert = new Alert("", this.midlet.statusMessage, null, AlertType.INFO);
            alert.setTimeout(Alert.FOREVER);
            alert.addCommand(Alert.DISMISS_COMMAND);
            alert.setCommandListener(Midlet.instance);
            // Because a listener is set on the alert, Midlet.instance handles its dismissal; the
            // screen shown before the alert is also kept in previousDisplayable.
            this.midlet.display.setCurrent(alert, this.midlet.previousDisplayable = this.midlet.display.getCurrent());
        }
    }
}
