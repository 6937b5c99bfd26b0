/*
 * Turns text into speech audio fetched over HTTP from the Google Translate speech service. It also
 * offers helpers that keep one UTF-8 string as record 1 of a named record store. speak gathers the
 * audio for every chunk of the text into audioBuffer without playing it. player and audioBuffer
 * are public fields, and playerUpdate releases player when playback ends or fails. The constructor
 * sets itself as the static instance that callers use.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public final class SpeechPlayer implements PlayerListener {
    public Player player;
    public ByteArrayOutputStream audioBuffer;
    public static SpeechPlayer instance;

    public SpeechPlayer() {
        instance = this;
    }

    /**
     * True only if the store already exists and record 1 can be read; the store is closed either
     * way, and any failure gives false.
     */
    public static boolean recordStoreExists(String recordStoreName) {
        try {
            RecordStore store = RecordStore.openRecordStore(recordStoreName, false);
            try {
                store.getRecord(1);
            } finally {
                store.closeRecordStore();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private byte[] fetchSpeech(String text, String lang) {
        byte[] result = null;
        HttpConnection conn = null;
        InputStream responseStream = null;
        try {
            // The text is trimmed for the query, but textlength counts the untrimmed text, so "
            // hi" sends q=hi with textlength 3.
            String url = "http://translate.google.com/translate_tts?q=" + StringUtils.encode(text.trim()) + "&ie=UTF-8&total=1&textlength=" + text.length() + "&tl=" + lang;
            System.out.println(url);
            conn = (HttpConnection) Connector.open(url);
            conn.setRequestProperty("User-Agent", "Opera 9/0");
            conn.setRequestProperty("Accept-Language", lang);
            conn.setRequestProperty("Accept-Charset", "utf-8");
            conn.setRequestProperty("Host", "translate.google.com");
            conn.setRequestMethod("GET");
            responseStream = conn.openInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // Reads in 128-byte blocks until read returns -1; an empty body gives null, as does
            // any exception.
            byte[] data = new byte[128];
            while (true) {
                int length = responseStream.read(data, 0, data.length);
                if (length != -1) {
                    buf.write(data, 0, length);
                }
                if (length == -1) {
                    result = buf.toByteArray();
                    if (result == null || result.length == 0) {
                        return null;
                    }
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (responseStream != null) {
                    responseStream.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns record 1 decoded as UTF-8, or an empty string when the store is missing, has no
     * record 1 or decoding fails.
     */
    public static String readRecordStore(String recordStoreName) {
        String result = "";
        try {
            RecordStore recordStore = RecordStore.openRecordStore(recordStoreName, false);
            byte[] data;
            try {
                data = recordStore.getRecord(1);
            } finally {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            }
            result = new String(data, "UTF-8");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Exceptions are swallowed; if one is thrown, player keeps its reference.
     */
    public final void stop() {
        try {
            if (this.player != null) {
                this.player.stop();
                this.player.deallocate();
                this.player.close();
                this.player = null;
            }
        } catch (Exception e) {
        }
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        // Releases the player at end of media, on either stop event or on an error.
        if (event.equalsIgnoreCase(PlayerListener.END_OF_MEDIA) || event.equalsIgnoreCase(PlayerListener.STOPPED) || event.equalsIgnoreCase(PlayerListener.STOPPED_AT_TIME) || event.equalsIgnoreCase(PlayerListener.ERROR)) {
            stop();
        }
    }

    public final void writeRecordStore(String recordStoreName, String data) {
        try {
            // Opening with create first makes sure the store exists for the delete. The data below
            // then goes into a fresh store as its first record, which readRecordStore reads back
            // as record 1.
            RecordStore recordStore = RecordStore.openRecordStore(recordStoreName, true);
            recordStore.closeRecordStore();
            RecordStore.deleteRecordStore(recordStoreName);
        } catch (Exception e) {
        }
        try {
            byte[] bytes = data.getBytes("UTF-8");
            RecordStore recordStore = RecordStore.openRecordStore(recordStoreName, true);
            try {
                recordStore.addRecord(bytes, 0, bytes.length);
            } finally {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            }
        } catch (Exception e2) {
        }
    }

    public final void speak(String text, String lang) {
        byte[] response;
        try {
            // Each call drops earlier audio; on any exception the buffer ends up null rather than
            // partly filled.
            this.audioBuffer = null;
            this.audioBuffer = new ByteArrayOutputStream();
            // Text of 100 characters or fewer goes out in a single request.
            if (text.length() > 100) {
                // split long text at spaces into chunks of at most 100 characters
                while (text.length() > 100) {
                    // With a space at index 90 of 150 characters, chunk one is 0–89 and the
                    // remaining 60 start with that space, which fetchSpeech trims. With no space
                    // after the first character among the first 101, the chunk is the first 100.
                    int j = text.lastIndexOf(' ', 100);
                    if (j <= 0) {
                        j = 100;
                    }
                    String a = text.substring(0, j);
                    text = text.substring(a.length(), text.length());
                    // A chunk whose fetch fails is skipped, and later chunks still go into the
                    // buffer.
                    response = fetchSpeech(a, lang);
                    if (response != null) {
                        this.audioBuffer.write(response);
                    }
                }
                // The last chunk is fetched after the loop; if it fails, the earlier chunks stay
                // in the buffer.
                response = fetchSpeech(text, lang);
                if (response == null) {
                    return;
                }
                this.audioBuffer.write(response);
                return;
            }
            response = fetchSpeech(text, lang);
            if (response != null) {
                this.audioBuffer.write(response);
            }
        } catch (Exception e) {
            this.audioBuffer = null;
        }
    }
}
