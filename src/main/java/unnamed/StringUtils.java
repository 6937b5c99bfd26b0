package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Text helpers on the phone's API: the listing filter, replace, split, and the encodings of the
 * speech request and the weather feed.
 */
public final class StringUtils {
    private static final String HEX = "0123456789ABCDEF";

    /**
     * Keeps the names in their order: hidden ones (starting with ".") only when showHidden,
     * folders (ending in "/") only when showFolders, files only when showFiles. Null gives an
     * empty array.
     */
    public static String[] filter(String[] names, boolean showHidden, boolean showFolders, boolean showFiles) {
        Vector kept = new Vector();
        for (int i = 0; names != null && i < names.length; i++) {
            String name = names[i];
            boolean folder = name.endsWith("/");
            if ((showHidden || !name.startsWith(".")) && (folder ? showFolders : showFiles)) {
                kept.addElement(name);
            }
        }
        String[] result = new String[kept.size()];
        kept.copyInto(result);
        return result;
    }

    /**
     * Replaces every occurrence of from.
     */
    public static String replace(String text, String from, String to) {
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int i;
        while ((i = text.indexOf(from, start)) != -1) {
            sb.append(text.substring(start, i)).append(to);
            start = i + from.length();
        }
        return sb.append(text.substring(start)).toString();
    }

    /**
     * The text's UTF-8 bytes for a URL query: letters, digits and - _ . ~ as they are, every other
     * byte as %XX.
     */
    public static String encode(String text) throws UnsupportedEncodingException {
        byte[] bytes = text.getBytes("UTF-8");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.~".indexOf(b) != -1) {
                sb.append((char) b);
            } else {
                sb.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0x0F));
            }
        }
        return sb.toString();
    }

    /**
     * The bytes as text. The phone has no "win1251" converter, so Windows-1251 Cyrillic is decoded
     * here; any other encoding goes to the phone.
     */
    public static String decode(byte[] data, String encoding) throws UnsupportedEncodingException {
        if (!encoding.equals("win1251")) {
            return new String(data, encoding);
        }
        StringBuffer sb = new StringBuffer(data.length);
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xFF;
            if (b >= 0xC0) {
                sb.append((char) (0x0410 + b - 0xC0));
            } else if (b == 0xA8) {
                sb.append('\u0401');
            } else if (b == 0xB8) {
                sb.append('\u0451');
            } else {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    /**
     * The parts between the separators, empty ones included.
     */
    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int i;
        while ((i = text.indexOf(separator, start)) != -1) {
            parts.addElement(text.substring(start, i));
            start = i + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
