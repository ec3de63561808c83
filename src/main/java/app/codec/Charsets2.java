package app.codec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charsets the codecs use.
 */
public final class Charsets2 {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    private Charsets2() {
    }
}
