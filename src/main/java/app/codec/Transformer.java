package app.codec;

/**
 * Turns whole byte arrays into their encoded form and back.
 */
public interface Transformer {
    byte[] encode(byte[] input);

    byte[] decode(byte[] input);
}
