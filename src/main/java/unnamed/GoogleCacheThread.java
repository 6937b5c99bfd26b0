package unnamed;

/**
 * In the background, stores fetchGoogle's result under "google/" plus the four key parts joined by
 * '/'. The parts are read separately for the key and the fetch, so a change between reads
 * mismatches them.
 */
final class GoogleCacheThread extends Thread {
    private final TranslationSession source;

    GoogleCacheThread(TranslationSession source) {
        this.source = source;
    }

    public final void run() {
        TranslationSession.cacheOf(this.source).put("google/" + TranslationSession.keyPart1(this.source) + '/' + TranslationSession.keyPart2(this.source) + '/' + TranslationSession.keyPart3(this.source) + '/' + TranslationSession.keyPart4(this.source), TranslationSession.fetchGoogle(this.source, TranslationSession.keyPart1(this.source), TranslationSession.keyPart2(this.source), TranslationSession.keyPart3(this.source), TranslationSession.keyPart4(this.source)));
    }
}
