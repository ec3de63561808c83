/*
 * Declares CodecContext as an interface that adds nothing beyond the Buffered type it extends.
 */
package app.codec;

public interface CodecContext
        extends Buffered {
}
