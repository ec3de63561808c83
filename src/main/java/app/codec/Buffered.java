package app.codec;

/**
 * A codec that writes its output through a growing buffer and can size it beforehand.
 */
public interface Buffered {
    long getEncodedLength(byte[] input);
}
