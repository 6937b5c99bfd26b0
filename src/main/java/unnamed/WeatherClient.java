package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Finds the phone's place from its mobile cell through the Google and Yandex cell-location
 * services, and asks the weather feed.
 */
public final class WeatherClient {
    public double[] coordinates;
    private int cellId;
    private int lac;
    private int mcc;
    private int mnc;
    // coordinates keyed by service and cell, an empty array where the service had no answer
    private final Hashtable cache = new Hashtable();

    /**
     * Reads the phone's cell and asks both services at once. Google's answer wins over Yandex's;
     * a cell that neither knows throws.
     */
    public double[] readCoordinates() throws Exception {
        this.cellId = Integer.parseInt(System.getProperty("com.nokia.mid.cellid"));
        this.lac = Integer.parseInt(System.getProperty("com.nokia.mid.lac"));
        this.mcc = Integer.parseInt(System.getProperty("com.nokia.mid.countrycode"));
        this.mnc = Integer.parseInt(System.getProperty("com.nokia.mid.networkid"));
        Thread google = new GoogleCacheThread(this);
        Thread ya = new YaCacheThread(this);
        google.start();
        ya.start();
        google.join();
        ya.join();
        String key = this.cellId + "/" + this.lac + "/" + this.mcc + "/" + this.mnc;
        double[] found = (double[]) this.cache.get("google/" + key);
        if (found.length == 0) {
            found = (double[]) this.cache.get("ya/" + key);
        }
        if (found.length == 0) {
            throw new Exception("No location for cell " + key);
        }
        return found;
    }

    static Hashtable cacheOf(WeatherClient client) {
        return client.cache;
    }

    static int cellIdOf(WeatherClient client) {
        return client.cellId;
    }

    static int lacOf(WeatherClient client) {
        return client.lac;
    }

    static int mccOf(WeatherClient client) {
        return client.mcc;
    }

    static int mncOf(WeatherClient client) {
        return client.mnc;
    }

    /**
     * Asks Google's cell-location service; an empty array when it has no answer.
     */
    static double[] fetchGoogle(WeatherClient client, int cellId, int lac, int mcc, int mnc) {
        try {
            String body = "{\"version\":\"1.1.0\",\"cell_towers\":[{\"cell_id\":" + cellId + ",\"location_area_code\":" + lac
                    + ",\"mobile_country_code\":" + mcc + ",\"mobile_network_code\":" + mnc + "}]}";
            HttpConnection conn = (HttpConnection) Connector.open("http://www.google.com/loc/json");
            conn.setRequestMethod(HttpConnection.POST);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.openOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            return coordinatesOf(read(conn), "\"latitude\"", "\"longitude\"");
        } catch (Exception e) {
            e.printStackTrace();
            return new double[0];
        }
    }

    /**
     * Asks Yandex's cell-location service; an empty array when it has no answer.
     */
    static double[] fetchYa(WeatherClient client, int cellId, int lac, int mcc, int mnc) {
        byte[] answer = client.request("http://mobile.maps.yandex.net/cellid_location/?cellid=" + cellId + "&operatorid=" + mnc
                + "&countrycode=" + mcc + "&lac=" + lac, "ru");
        return coordinatesOf(answer, " latitude=", " longitude=");
    }

    /**
     * The numbers that follow the two names in the answer, or an empty array.
     */
    private static double[] coordinatesOf(byte[] answer, String latitudeName, String longitudeName) {
        try {
            String text = new String(answer, "UTF-8");
            return new double[]{numberAfter(text, latitudeName), numberAfter(text, longitudeName)};
        } catch (Exception e) {
            return new double[0];
        }
    }

    private static double numberAfter(String text, String name) {
        int start = text.indexOf(name);
        if (start == -1) {
            throw new IllegalArgumentException(name + " not in the answer");
        }
        start += name.length();
        while ("-0123456789".indexOf(text.charAt(start)) == -1) {
            start++;
        }
        int end = start + 1;
        while (end < text.length() && "-.0123456789".indexOf(text.charAt(end)) != -1) {
            end++;
        }
        return Double.parseDouble(text.substring(start, end));
    }

    /**
     * A GET with Accept-Language set to lang; null on a failure or an empty body.
     */
    public byte[] request(String url, String lang) {
        try {
            HttpConnection conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod(HttpConnection.GET);
            conn.setRequestProperty("Accept-Language", lang);
            return read(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] read(HttpConnection conn) throws IOException {
        InputStream in = conn.openInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] data = new byte[128];
        int length;
        while ((length = in.read(data, 0, data.length)) != -1) {
            buf.write(data, 0, length);
        }
        in.close();
        conn.close();
        byte[] result = buf.toByteArray();
        return result.length == 0 ? null : result;
    }

    /**
     * The weather feed's nearest area to the place, as "areaName, region, country".
     */
    public String fetchWeather(String lat, String lon) throws Exception {
        byte[] answer = request("http://free.worldweatheronline.com/feed/weather.ashx?q=" + lat + "," + lon
                + "&format=xml&num_of_days=1&includeLocation=yes&key=YOUR_WWO_API_KEY", "ru");
        if (answer == null) {
            throw new Exception("buff not loaded");
        }
        String area = StringUtils.decode(answer, "win1251");
        area = StringUtils.replace(area, "<![CDATA[", "");
        area = StringUtils.replace(area, "]]>", "");
        return tag(area, "areaName") + ", " + tag(area, "region") + ", " + tag(area, "country");
    }

    private static String tag(String xml, String name) {
        int start = xml.indexOf("<" + name + ">") + name.length() + 2;
        return xml.substring(start, xml.indexOf("</" + name + ">", start));
    }
}
