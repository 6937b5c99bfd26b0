/*
 * Thread that calls WeatherClient.fetchGoogle with the source's cellId, lac, mcc and mnc, and
 * stores the result in its cache under "google/" followed by those four values joined by slashes.
 */
package unnamed;

final class GoogleCacheThread extends Thread {
    private final WeatherClient source;

    GoogleCacheThread(WeatherClient source) {
        this.source = source;
    }

    public final void run() {
        WeatherClient.cacheOf(this.source).put("google/" + WeatherClient.cellIdOf(this.source) + '/' + WeatherClient.lacOf(this.source) + '/' + WeatherClient.mccOf(this.source) + '/' + WeatherClient.mncOf(this.source), WeatherClient.fetchGoogle(this.source, WeatherClient.cellIdOf(this.source), WeatherClient.lacOf(this.source), WeatherClient.mccOf(this.source), WeatherClient.mncOf(this.source)));
    }
}
