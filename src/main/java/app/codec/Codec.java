/*
 * Declares Codec as an interface that adds nothing beyond the Transformer type it extends.
 */
package app.codec;

public interface Codec
        extends Transformer {
}
