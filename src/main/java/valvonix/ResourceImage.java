/*
 * Rate-limits resource requests per path and checks stored image bytes before they are decoded.
 */
package valvonix;

import java.util.Hashtable;

final class ResourceImage {
    private static final Hashtable<String, Long> ATTEMPTS = new Hashtable<String, Long>();

    private ResourceImage() {
    }

    /**
     * Refuses a path asked for less than 5000 ms after its last allowed request. The table is
     * cleared once it holds over 5000 paths, which also drops recent timestamps.
     */
    static synchronized boolean requestAllowed(String path) {
        long now = System.currentTimeMillis();
        Long previous = ATTEMPTS.get(path);
        if (previous != null && now - previous < 5000) {
            return false;
        }
        if (ATTEMPTS.size() > 5000) {
            ATTEMPTS.clear();
        }
        ATTEMPTS.put(path, now);
        return true;
    }

    /**
     * Works on a copy and unscrambles it once if the header is absent. Inputs under 33 bytes
     * return null. Otherwise it keeps the bytes only if the header then matches and the big-endian
     * IHDR width and height at offsets 16 and 20 fall within 1..16384.
     */
    static byte[] png(byte[] stored) {
        if (stored == null || stored.length < 33) return null;
        byte[] bytes = stored.clone();
        if (!signature(bytes)) {
            Utlis.unscramble(bytes);
        }
        if (!signature(bytes)) return null;
        int width = number(bytes, 16);
        int height = number(bytes, 20);
        return width > 0 && height > 0 && width <= 16384 && height <= 16384 ? bytes : null;
    }

    // PNG file signature followed by the IHDR chunk type
    private static boolean signature(byte[] b) {
        return b[0] == -119 && b[1] == 80 && b[2] == 78 && b[3] == 71
                && b[4] == 13 && b[5] == 10 && b[6] == 26 && b[7] == 10
                && b[12] == 73 && b[13] == 72 && b[14] == 68 && b[15] == 82;
    }

    private static int number(byte[] b, int at) {
        return (b[at] & 255) << 24
                | (b[at + 1] & 255) << 16
                | (b[at + 2] & 255) << 8
                | b[at + 3] & 255;
    }

    static mImage decode(byte[] stored) {
        byte[] bytes = png(stored);
        return bytes == null ? null : Binary.createImage(bytes);
    }
}
