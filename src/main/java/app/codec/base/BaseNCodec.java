package app.codec.base;

import app.codec.Codec;
import app.codec.CodecContext;

import java.util.Arrays;

/**
 * Shared buffering for Base-N codecs. Subclasses write converted bytes into a Buffer; this class
 * grows that array and copies results out. A Buffer holds all state of one pass, so each
 * whole-array call makes a fresh one.
 */
public abstract class BaseNCodec implements Codec, CodecContext {

    /**
     * Each resize doubles the array, e.g. 8192, then 16384, then 32768.
     */
    private static final int DEFAULT_BUFFER_RESIZE_FACTOR = 2;

    /**
     * Defines the default buffer size - currently {@value}
     * - must be large enough for at least one encoded block+separator
     */
    private static final int DEFAULT_BUFFER_SIZE = 8192;

    /**
     * Byte used to pad output.
     */
    protected static final byte PAD_DEFAULT = '=';

    /**
     * The base length.
     */
    private final int unitSize;

    /**
     * Chunk length for encoding.
     * Each line of encoded data will be at most of the given length (rounded down to
     * nearest multiple of encodedBlockSize length).
     * If lineSeparatorLength is zero, then chunking is disabled.
     */
    protected final int lineLength;

    /**
     * Size of an encoded block; the line length is rounded down to a multiple of it.
     */
    private final int encodedBlockSize;

    /**
     * Line separator length.
     */
    private final int lineSeparatorLength;

    /**
     * Pad byte.
     */
    protected final byte padByte;

    /**
     * Create a codec instance.
     *
     * @param unitSize            the size (in bytes) of a "unit" (a byte for base 64, and a quantum
     *                            for base 32), used when breaking a series of input bytes into appropriately sized pieces for
     *                            encoding; or the size (in bytes) of a "processing block" (the min amount of "bytes" to use in a
     *                            single regression operation) for decoding
     * @param encodedBlockSize    the size (in bytes) of an "encoding block" (the min number of characters
     *                            of the padded, encoded data before newline breaks, or before wrapping an unpadded final block)
     * @param lineLength          if > 0, use chunking with a newline separator every lineLength
     *                            characters (rounded down to nearest multiple of encodedBlockSize)
     * @param lineSeparatorLength the block separator length - if
     *                            lineLength > 0, the number of newline characters to use as a separator, otherwise 0
     */

    protected BaseNCodec(final int unitSize, final int encodedBlockSize, final int lineLength,
                         final int lineSeparatorLength) {
        this(unitSize, encodedBlockSize, lineLength, lineSeparatorLength, PAD_DEFAULT);
    }

    /**
     * Create a codec instance.
     *
     * @param unitSize            the size (in bytes) of a "unit" (a byte for base 64, and a quantum
     *                            for base 32), used when breaking a series of input bytes into appropriately sized pieces for
     *                            encoding; or the size (in bytes) of a "processing block" (the min amount of "bytes" to use in a
     *                            single regression operation) for decoding
     * @param encodedBlockSize    the size (in bytes) of an "encoding block" (the min number of characters
     *                            of the padded, encoded data before newline breaks, or before wrapping an unpadded final block)
     * @param lineLength          if > 0, use chunking with a newline separator every lineLength
     *                            characters (rounded down to nearest multiple of encodedBlockSize)
     * @param lineSeparatorLength the block separator length - if
     *                            lineLength > 0, the number of newline characters to use as a separator, otherwise 0
     * @param padChar             Pad byte to use when specifying a character which must be represented in the
     *                            encoded stream for padding.
     */
    protected BaseNCodec(final int unitSize, final int encodedBlockSize, final int lineLength,
                         final int lineSeparatorLength, final byte padChar) {
        this.unitSize = unitSize;
        this.encodedBlockSize = encodedBlockSize;
        final boolean useChunking = lineLength > 0 && lineSeparatorLength > 0;
        // Rounds down to whole encoded blocks, e.g. 76 with block size 4 stays 76 and 75 becomes
        // 72. Zero means no chunking, which is also chosen when no separator length is given.
        // encodedBlockSize must be nonzero whenever chunking is on.
        this.lineLength = useChunking ? (lineLength / encodedBlockSize) * encodedBlockSize : 0;
        this.lineSeparatorLength = lineSeparatorLength;

        this.padByte = padChar;
    }

    /**
     * Calculates the growth of the buffer if it reaches a certain size
     *
     * @param buffer the original buffer
     * @return the expanded buffer
     */
    private byte[] resizeBuffer(final Buffer buffer) {
        // A missing array starts at the default size with both positions reset. An existing one
        // doubles and keeps its contents.
        byte[] b = buffer.buffer;
        if (b == null) {
            buffer.buffer = new byte[getDefaultBufferSize()];
            b = buffer.buffer;
            buffer.pos = 0;
            buffer.readPos = 0;
        } else {
            b = new byte[b.length * DEFAULT_BUFFER_RESIZE_FACTOR];
            // Copies the whole old array rather than only up to pos, so pos and readPos still
            // point at the same bytes.
            System.arraycopy(buffer.buffer, 0, b, 0, buffer.buffer.length);
            buffer.buffer = b;
        }
        return b;
    }

    /**
     * Gets the default buffer size. Can be overridden.
     *
     * @return the default buffer size.
     */
    protected int getDefaultBufferSize() {
        return DEFAULT_BUFFER_SIZE;
    }

    /**
     * Returns how many bytes are immediately available in the given buffer to extract (read).
     * <p>
     * This method should be coded defensively to not fail (e.g. ArrayIndexOutOfBounds) even if the supplied buffer state is inconsistent.
     * </p>
     *
     * @param buffer the buffer to check
     * @return available how many bytes are immediately available (since the last decode call) to extract (read).
     */
    int available(final Buffer buffer) {
        // A null array means nothing is held; readResults drops the array once everything in it
        // has been read.
        return buffer.buffer != null ? buffer.pos - buffer.readPos : 0;
    }

    /**
     * Encodes a String into a byte[] containing characters in the alphabet.
     *
     * @param s a String containing the data to encode
     * @return A byte array containing only the basen alphabetic character data
     */
    public byte[] encodeString(final String s) {
        // The text becomes UTF-8 bytes first; a null string reaches encode as null and comes back
        // as null.
        return encode(Strings.getBytesUtf8(s));
    }

    /**
     * Decodes a byte[] containing characters in the Base-N alphabet.
     *
     * @param input A byte array containing Base-N character data
     * @return a byte array containing binary data
     */
    public byte[] decode(final byte[] input) {
        // Null and empty input come back as the same reference, with no Buffer made.
        if (input == null || input.length == 0) {
            return input;
        }
        final Buffer buffer = new Buffer();
        decodeBlock(input, 0, input.length, buffer);
        // The second call, with length -1, tells the decoder that input has ended. It must come
        // after the data call.
        decodeBlock(input, 0, -1, buffer); // Notify decoder of EOF.
        // If the decoder produced nothing, this is zero and readResults copies nothing.
        final byte[] result = new byte[buffer.pos - buffer.readPos];
        readResults(result, 0, result.length, buffer);
        return result;
    }

    /**
     * Encodes a byte[] containing binary data, into a byte[] containing characters in the alphabet.
     *
     * @param input a byte array containing binary data
     * @return A byte array containing only the base N alphabetic character data
     */
    public byte[] encode(final byte[] input) {
        if (input == null || input.length == 0) {
            return input;
        }
        final Buffer buffer = new Buffer();
        encode(input, 0, input.length, buffer);
        encode(input, 0, -1, buffer); // Notify encoder of EOF.
        // pos alone is enough here because nothing has been read from this fresh Buffer yet.
        final byte[] result = new byte[buffer.pos];
        readResults(result, 0, result.length, buffer);
        return result;
    }


    /**
     * Encodes the provided data, starting at i, for length bytes; a length of "-1" signals end of input.
     */
    abstract void encode(byte[] pArray, int i, int length, Buffer buffer);

    /**
     * Decodes the provided data, starting at inPos, for inAvail bytes. Should be called at least twice: once with the data to
     * decode, and once with inAvail set to "-1" to alert decoder that EOF has been reached.
     *
     * @param in      byte[] array of input data
     * @param inPos   position in "input" to start processing data from
     * @param inAvail amount of bytes available from input for processing; inAvail &lt; 0 indicates "end of file".
     * @param buffer  the buffer holding the decoder state
     */
    abstract void decodeBlock(byte[] in, int inPos, int inAvail, Buffer buffer);

    /**
     * Extracts buffered data into the provided byte[] array, starting at position bPos, up to a maximum of bAvail bytes. Returns how many bytes were actually extracted.
     *
     * @param b      byte[] array to extract the buffered data into.
     * @param bPos   position in byte[] array to start extraction at.
     * @param bAvail amount of bytes we're allowed to extract. We may extract fewer (if fewer are available).
     * @param buffer buffer state to use in extraction.
     * @return The number of bytes successfully extracted into the provided byte[] array, or -1 at EOF.
     */
    int readResults(final byte[] b, final int bPos, final int bAvail, final Buffer buffer) {
        // Copies at most bAvail bytes. Once readPos reaches pos, the array is released, so the
        // next write starts a new default-size array with both positions at zero.
        if (buffer.buffer != null) {
            final int len = Math.min(available(buffer), bAvail);
            System.arraycopy(buffer.buffer, buffer.readPos, b, bPos, len);
            buffer.readPos += len;
            if (buffer.readPos >= buffer.pos) {
                buffer.buffer = null; // all buffered data has been read
            }
            return len;
        }
        // Returns -1 only when EOF was seen and nothing is left. Returns 0 when nothing is held
        // yet.
        return buffer.eof ? -1 : 0;
    }

    /**
     * Tests a given byte array to see if it contains any characters within the alphabet or PAD.
     * <p>
     * Intended for use in checking line-ending arrays
     * </p>
     *
     * @param arrayOctet byte array to test
     * @return {@code true} if any byte is a valid character in the alphabet or PAD; {@code false} otherwise
     */
    protected boolean containsAlphabetOrPad(final byte[] arrayOctet) {
        // A null array holds no alphabet or pad bytes.
        if (arrayOctet == null) {
            return false;
        }
        for (final byte element : arrayOctet) {
            if (padByte == element || isInAlphabet(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether or not the {@code octet} is in the current alphabet. Does not allow whitespace or pad.
     *
     * @param octet The value to test
     * @return {@code true} if the value is defined in the current alphabet, {@code false} otherwise.
     */
    protected abstract boolean isInAlphabet(byte octet);

    /**
     * Ensures that the buffer has room for {@code minCapacity} more bytes, growing it once via
     * {@link #resizeBuffer(Buffer)} if it is too small.
     *
     * @param minCapacity minimum spare space required
     * @param buffer      the buffer to check
     * @return the buffer array, resized if needed
     */
    protected byte[] ensureBufferCapacity(final int minCapacity, final Buffer buffer) {
        // Grows at most once per call, so minCapacity must fit within one doubling. The default
        // size must hold at least one encoded block plus a separator.
        byte[] b = buffer.buffer;
        // step 1: check size of current buffer
        if (b == null || b.length < buffer.pos + minCapacity) {
            // step 2: resize if current buffer too small:
            b = resizeBuffer(buffer);
        }
        return b;
    }

    /**
     * Calculates the amount of space needed to encode the supplied array.
     *
     * @param pArray byte[] array which will later be encoded
     * @return amount of space needed to encoded the supplied array. Returns a long since a max-len array will require &gt; Integer.MAX_VALUE
     */
    public long getEncodedLength(final byte[] pArray) {
        // cast to long is needed to avoid possibility of overflow
        final long len = (long) ((pArray.length + unitSize - 1) / unitSize) * encodedBlockSize;
        // Whole units rounded up, times the block size, plus one separator for each started line.
        // E.g. 10 bytes, unit 3, block 4: four units give 16; with line length 8 and separator 2,
        // two lines add 4, for 20 in total.
        return lineLength > 0 ? len + (lineLength + len - 1L) / lineLength * lineSeparatorLength : len;
    }

    /**
     * Per-call state of one encode or decode pass. Bytes between readPos and pos have been
     * produced but not yet read out.
     */
    static class Buffer {
        /**
         * Place holder for the bytes we're dealing with for our based logic. Bitwise operations store and extract the encoding or decoding from this variable.
         */
        int ibitWorkArea;

        /**
         * Place holder for the bytes we're dealing with for our based logic. Bitwise operations store and extract the encoding or decoding from this variable.
         */
        long lbitWorkArea;

        /**
         * Buffer for streaming.
         */
        byte[] buffer;

        /**
         * Position where next character should be written in the buffer.
         */
        int pos;

        /**
         * Position where next character should be read from the buffer.
         */
        int readPos;

        /**
         * Set when EOF has been reached.
         */
        boolean eof;

        /**
         * Number of characters written to the current line.
         */
        int currentLinePos;

        /**
         * Tracks the position within the current block.
         */
        int modulus;

        /**
         * Returns a long description of the Buffer.
         *
         * @return A long description of the Buffer.
         */
        @Override
        public String toString() {
            // Prints the whole array, which may hold thousands of bytes.
            return String.format(
                    "%s[buffer=%s, currentLinePos=%s, eof=%s, ibitWorkArea=%s, lbitWorkArea=%s, " +
                            "modulus=%s, pos=%s, readPos=%s]",
                    Buffer.class.getSimpleName(), Arrays.toString(buffer), currentLinePos, eof,
                    ibitWorkArea, lbitWorkArea, modulus, pos, readPos);
        }
    }

}
