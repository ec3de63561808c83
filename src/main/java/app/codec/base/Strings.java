/*
 * Converts between Strings and UTF-8 bytes through two public wrappers over private helpers. The
 * helpers return null for null input instead of throwing. BaseNCodec.encodeString uses
 * getBytesUtf8 to turn text into bytes before encoding.
 */
package app.codec.base;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Strings {

    public static String newStringUtf8(final byte[] bytes) {
        return newString(bytes, StandardCharsets.UTF_8);
    }

    private static String newString(final byte[] bytes, final Charset charset) {
        return bytes == null ? null : new String(bytes, charset);
    }


    public static byte[] getBytesUtf8(final String string) {
        return getBytes(string, StandardCharsets.UTF_8);
    }

    private static byte[] getBytes(final String string, final Charset charset) {
        return string == null ? null : string.getBytes(charset);
    }
}
