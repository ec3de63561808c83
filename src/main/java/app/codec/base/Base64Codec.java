/*
 * Encodes bytes to standard Base64 text and back through one shared Engine, which the static
 * methods wrap in UTF-8 conversion. Engine feeds input through BaseNCodec's per-call Buffer.
 * encode packs each three bytes into four alphabet characters, and decodeBlock packs each four
 * characters back into three bytes. A call with a negative inAvail marks the end of input, so a
 * partial group is flushed, with '=' padding on encode. The Buffer fields modulus and ibitWorkArea
 * carry a partial group from one call to the next, and once eof is set, every later call returns
 * at once.
 */
package app.codec.base;

/**
 * Base64 (standard alphabet, '=' padding, no line breaks) built on {@link BaseNCodec}. The static
 * String forms are what callers use; the codec itself is the nested {@link Engine}, since a static
 * encode(byte[]) cannot sit beside BaseNCodec's instance encode(byte[]).
 */
public final class Base64Codec {
    private static final Engine ENGINE = new Engine();

    private Base64Codec() {
    }

    public static String encode(byte[] data) {
        return Strings.newStringUtf8(ENGINE.encode(data));
    }

    public static byte[] decode(String text) {
        return ENGINE.decode(Strings.getBytesUtf8(text));
    }

    static final class Engine extends BaseNCodec {
        private static final byte[] ALPHABET =
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
        /**
         * Maps an ASCII code to its 6-bit value, with -1 for codes outside the alphabet. It has
         * only 128 entries, so isInAlphabet must reject negative bytes before any lookup.
         */
        private static final byte[] VALUES = new byte[128];
        private static final int MASK_6BITS = 0x3f;

        static {
            java.util.Arrays.fill(VALUES, (byte) -1);
            for (int i = 0; i < ALPHABET.length; i++) {
                VALUES[ALPHABET[i]] = (byte) i;
            }
        }

        Engine() {
            super(3, 4, 0, 0);
        }

        @Override
        void encode(byte[] in, int inPos, int inAvail, Buffer buffer) {
            if (buffer.eof) {
                return;
            }
            // A negative inAvail means end of input: the one or two bytes left in the work area
            // become two or three characters plus padding. For example, the single byte 0x4D gives
            // (0x4D >> 2) = 19 'T' and (0x4D << 4) & 0x3F = 16 'Q', then "==", for "TQ==".
            if (inAvail < 0) {
                buffer.eof = true;
                if (buffer.modulus == 0) {
                    return;
                }
                byte[] out = ensureBufferCapacity(4, buffer);
                int work = buffer.ibitWorkArea;
                if (buffer.modulus == 1) {
                    out[buffer.pos++] = ALPHABET[(work >> 2) & MASK_6BITS];
                    out[buffer.pos++] = ALPHABET[(work << 4) & MASK_6BITS];
                    out[buffer.pos++] = padByte;
                } else {
                    out[buffer.pos++] = ALPHABET[(work >> 10) & MASK_6BITS];
                    out[buffer.pos++] = ALPHABET[(work >> 4) & MASK_6BITS];
                    out[buffer.pos++] = ALPHABET[(work << 2) & MASK_6BITS];
                }
                out[buffer.pos++] = padByte;
                return;
            }
            for (int i = 0; i < inAvail; i++) {
                byte[] out = ensureBufferCapacity(4, buffer);
                // modulus counts the bytes in the current group (1, 2, then 0 once three are in).
                // The work area is never cleared: older bits shift out of the int's top, and the
                // masks read only the low 24 bits. So "Man" (0x4D616E) gives 19, 22, 5 and 46,
                // which is "TWFu".
                buffer.modulus = (buffer.modulus + 1) % 3;
                buffer.ibitWorkArea = (buffer.ibitWorkArea << 8) + (in[inPos++] & 0xff);
                if (buffer.modulus == 0) {
                    int work = buffer.ibitWorkArea;
                    out[buffer.pos++] = ALPHABET[(work >> 18) & MASK_6BITS];
                    out[buffer.pos++] = ALPHABET[(work >> 12) & MASK_6BITS];
                    out[buffer.pos++] = ALPHABET[(work >> 6) & MASK_6BITS];
                    out[buffer.pos++] = ALPHABET[work & MASK_6BITS];
                }
            }
        }

        @Override
        void decodeBlock(byte[] in, int inPos, int inAvail, Buffer buffer) {
            if (buffer.eof) {
                return;
            }
            if (inAvail < 0) {
                buffer.eof = true;
            }
            for (int i = 0; i < inAvail; i++) {
                byte b = in[inPos++];
                // The first pad ends decoding for good; anything after it, in this call or a later
                // one, is ignored.
                if (b == padByte) {
                    buffer.eof = true;
                    break;
                }
                // Bytes outside the alphabet, such as line breaks, are skipped without error.
                if (isInAlphabet(b)) {
                    byte[] out = ensureBufferCapacity(3, buffer);
                    buffer.modulus = (buffer.modulus + 1) % 4;
                    buffer.ibitWorkArea = (buffer.ibitWorkArea << 6) + VALUES[b];
                    if (buffer.modulus == 0) {
                        out[buffer.pos++] = (byte) (buffer.ibitWorkArea >> 16);
                        out[buffer.pos++] = (byte) (buffer.ibitWorkArea >> 8);
                        out[buffer.pos++] = (byte) buffer.ibitWorkArea;
                    }
                }
            }
            // At the end, leftover characters become bytes. Two characters (12 bits) give one
            // byte: for "TQ", 19 << 6 + 16 = 0x4D0, and >> 4 gives 0x4D. Three characters (18
            // bits) give two bytes. A lone character (6 bits) makes no whole byte and produces no
            // output.
            if (buffer.eof && buffer.modulus > 1) {
                byte[] out = ensureBufferCapacity(3, buffer);
                if (buffer.modulus == 2) {
                    out[buffer.pos++] = (byte) (buffer.ibitWorkArea >> 4);
                } else {
                    out[buffer.pos++] = (byte) (buffer.ibitWorkArea >> 10);
                    out[buffer.pos++] = (byte) (buffer.ibitWorkArea >> 2);
                }
                buffer.modulus = 0;
            }
        }

        @Override
        protected boolean isInAlphabet(byte octet) {
            // Negative bytes (values above 127) would index VALUES out of range, so they are
            // rejected first.
            return octet >= 0 && VALUES[octet] != -1;
        }
    }
}
