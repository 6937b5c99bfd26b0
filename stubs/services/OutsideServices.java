/*
 * Stand-in for the outside services that the MIDlet asks, on this machine: Google's and Yandex's
 * cell-location services and the weather feed (answered from cells.txt and weather.txt beside
 * it), the translate_tts speech service (espeak-ng and lame), and the keep-alive socket server.
 * The run reaches it through http.proxyHost and a hosts file; see README.md.
 */
package services;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class OutsideServices {
    private final File data;

    private OutsideServices(File data) {
        this.data = data;
    }

    /**
     * Arguments: the folder of the data files (stubs) and the HTTP port (8090). The keep-alive
     * socket is held on port 1080.
     */
    public static void main(String[] args) throws IOException {
        OutsideServices services = new OutsideServices(new File(args.length > 0 ? args[0] : "stubs"));
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer server = HttpServer.create(new InetSocketAddress(loopback, args.length > 1 ? Integer.parseInt(args[1]) : 8090), 0);
        server.createContext("/loc/json", exchange -> services.answer(exchange, "application/json", services.google(exchange)));
        server.createContext("/cellid_location/", exchange -> services.answer(exchange, "text/xml", services.yandex(exchange)));
        server.createContext("/feed/weather.ashx", exchange -> services.answer(exchange, "text/xml; charset=windows-1251", services.weather(exchange)));
        server.createContext("/translate_tts", exchange -> services.answer(exchange, "audio/mpeg", services.speech(exchange)));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        ServerSocket keepAlive = new ServerSocket(1080, 50, loopback);
        Thread holder = new Thread(() -> services.hold(keepAlive));
        holder.setDaemon(true);
        holder.start();
        System.out.println("OutsideServices: HTTP on " + server.getAddress() + ", keep-alive on " + keepAlive.getLocalSocketAddress());
    }

    private void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Accepts each socket and holds it open until its client closes it. */
    private void hold(ServerSocket keepAlive) {
        while (true) {
            try {
                Socket socket = keepAlive.accept();
                Thread reader = new Thread(() -> {
                    try (InputStream in = socket.getInputStream()) {
                        while (in.read() != -1) {
                        }
                    } catch (IOException e) {
                    }
                });
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The cell's row of cells.txt: mcc, mnc, lac, cell id, latitude, longitude; null if unknown. */
    private String[] cell(String mcc, String mnc, String lac, String cellId) throws IOException {
        for (String[] row : rows("cells.txt", "\\s+")) {
            if (row[0].equals(mcc) && row[1].equals(mnc) && row[2].equals(lac) && row[3].equals(cellId)) {
                return row;
            }
        }
        return null;
    }

    private byte[] google(HttpExchange exchange) throws IOException {
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String[] cell = cell(field(body, "mobile_country_code"), field(body, "mobile_network_code"),
                field(body, "location_area_code"), field(body, "cell_id"));
        String answer = cell == null ? "{}"
                : "{\"location\":{\"latitude\":" + cell[4] + ",\"longitude\":" + cell[5] + ",\"accuracy\":1000.0}}";
        return answer.getBytes(StandardCharsets.UTF_8);
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(-?\\d+)").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private byte[] yandex(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        String[] cell = cell(q.get("countrycode"), q.get("operatorid"), q.get("lac"), q.get("cellid"));
        String answer = cell == null ? "<error code=\"6\">Not found</error>"
                : "<location source=\"FoundByCellID\"><coordinates latitude=\"" + cell[4] + "\" longitude=\"" + cell[5] + "\"/></location>";
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + answer).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The place of weather.txt nearest to q: its area when includeLocation=yes, its current
     * condition, then num_of_days daily blocks dated from today. A key outside the system
     * property wwo.keys (comma-separated; unset accepts any) gets the feed's error.
     */
    private byte[] weather(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        String keys = System.getProperty("wwo.keys");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"windows-1251\"?>\n<data>");
        if (keys != null && !("," + keys + ",").contains("," + q.get("key") + ",")) {
            xml.append("<error><msg>The API key used is invalid, response code 403</msg></error>");
            return xml.append("</data>").toString().getBytes("windows-1251");
        }
        String[] at = q.get("q").split(",");
        double lat = Double.parseDouble(at[0]);
        double lon = Double.parseDouble(at[1]);
        // rows of weather.txt: place, then its now and day rows
        List<List<String[]>> places = new ArrayList<>();
        for (String[] row : rows("weather.txt", "\\s*\\|\\s*")) {
            if (row[0].equals("place")) {
                places.add(new ArrayList<>());
            }
            places.get(places.size() - 1).add(row);
        }
        List<String[]> nearest = places.get(0);
        for (List<String[]> place : places) {
            if (distance(place.get(0), lat, lon) < distance(nearest.get(0), lat, lon)) {
                nearest = place;
            }
        }
        String[] place = nearest.get(0);
        xml.append("<request><type>LatLon</type><query>Lat ").append(lat).append(" and Lon ").append(lon).append("</query></request>");
        if ("yes".equals(q.get("includeLocation"))) {
            xml.append("<nearest_area><areaName><![CDATA[").append(place[3]).append("]]></areaName><country><![CDATA[")
                    .append(place[5]).append("]]></country><region><![CDATA[").append(place[4])
                    .append("]]></region><latitude>").append(place[1]).append("</latitude><longitude>").append(place[2])
                    .append("</longitude></nearest_area>");
        }
        List<String[]> days = new ArrayList<>();
        for (String[] row : nearest) {
            if (row[0].equals("now")) {
                xml.append("<current_condition>");
                tags(xml, row, "observation_time", "temp_C", "weatherCode", "windspeedKmph", "winddirDegree", "humidity", "pressure");
                xml.append("</current_condition>");
            } else if (row[0].equals("day")) {
                days.add(row);
            }
        }
        int count = Integer.parseInt(q.getOrDefault("num_of_days", "1"));
        for (int i = 0; i < count; i++) {
            xml.append("<weather><date>").append(LocalDate.now().plusDays(i)).append("</date>");
            // Day rows are reused in turn when more days are asked than weather.txt lists, for
            // example 3 rows and 5 days give rows 0, 1, 2, 0, 1, where a real forecast gives each
            // day its own values.
            tags(xml, days.get(i % days.size()), "tempMaxC", "tempMinC", "weatherCode", "windspeedKmph", "winddirDegree");
            xml.append("</weather>");
        }
        return xml.append("</data>").toString().getBytes("windows-1251");
    }

    private static double distance(String[] place, double lat, double lon) {
        return Math.hypot(Double.parseDouble(place[1]) - lat, Double.parseDouble(place[2]) - lon);
    }

    private static void tags(StringBuilder xml, String[] row, String... names) {
        for (int i = 0; i < names.length; i++) {
            xml.append('<').append(names[i]).append('>').append(row[i + 1]).append("</").append(names[i]).append('>');
        }
    }

    /** The text q spoken by espeak-ng in the language tl, as MP3 from lame. */
    private byte[] speech(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        Process process = new ProcessBuilder("sh", "-c", "espeak-ng -v \"$0\" --stdout \"$1\" | lame --quiet - -",
                q.getOrDefault("tl", "en"), q.getOrDefault("q", "")).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] mp3 = read(process.getInputStream());
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return mp3;
    }

    private List<String[]> rows(String name, String separator) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(this.data, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.trim().split(separator));
            }
        }
        return rows;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] data = new byte[4096];
        int length;
        while ((length = in.read(data)) != -1) {
            buf.write(data, 0, length);
        }
        return buf.toByteArray();
    }
}
