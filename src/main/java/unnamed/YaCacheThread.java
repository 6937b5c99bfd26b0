/*
 * Thread that calls WeatherClient.fetchYa with the source's cellId, lac, mcc and mnc, and stores
 * the result in its cache under "ya/" followed by those four values joined by slashes.
 */
package unnamed;

final class YaCacheThread extends Thread {
    private final WeatherClient source;

    YaCacheThread(WeatherClient source) {
        this.source = source;
    }

    public final void run() {
        WeatherClient.cacheOf(this.source).put("ya/" + WeatherClient.cellIdOf(this.source) + '/' + WeatherClient.lacOf(this.source) + '/' + WeatherClient.mccOf(this.source) + '/' + WeatherClient.mncOf(this.source), WeatherClient.fetchYa(this.source, WeatherClient.cellIdOf(this.source), WeatherClient.lacOf(this.source), WeatherClient.mccOf(this.source), WeatherClient.mncOf(this.source)));
    }
}
