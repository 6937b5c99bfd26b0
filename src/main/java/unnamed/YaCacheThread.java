package unnamed;

/**
 * In the background, stores fetchYa's result under "ya/" plus the four key parts joined by '/'.
 * The parts are read separately for the key and the fetch, so a change between reads mismatches
 * them.
 */
final class YaCacheThread extends Thread {
    private final TranslationSession source;

    YaCacheThread(TranslationSession source) {
        this.source = source;
    }

    public final void run() {
        TranslationSession.cacheOf(this.source).put("ya/" + TranslationSession.keyPart1(this.source) + '/' + TranslationSession.keyPart2(this.source) + '/' + TranslationSession.keyPart3(this.source) + '/' + TranslationSession.keyPart4(this.source), TranslationSession.fetchYa(this.source, TranslationSession.keyPart1(this.source), TranslationSession.keyPart2(this.source), TranslationSession.keyPart3(this.source), TranslationSession.keyPart4(this.source)));
    }
}
