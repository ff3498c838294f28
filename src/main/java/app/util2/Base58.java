/*
 * Encodes bytes as Base58 text. It repeatedly divides a copy of the input, read as one big-endian
 * number, by 58 and collects the remainders from the right. INDEX_MAP is the reverse lookup from
 * ASCII code to digit value.
 */
package app.util2;

import java.io.UnsupportedEncodingException;

public class Base58 {

    public static final char[] ALPHABET =
            "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray();

    /**
     * Entries for characters outside the alphabet stay -1.
     */
    public static final int[] INDEX_MAP;

    static {
        INDEX_MAP = new int[128];
        for (int i = 0; i < INDEX_MAP.length; i++) {
            INDEX_MAP[i] = -1;
        }

        for (int i = 0; i < ALPHABET.length; i++) {
            INDEX_MAP[ALPHABET[i]] = i;
        }
    }

    /**
     * Divides number[startAt..] by 58 in place and returns the remainder. For example, {1, 0}
     * (256) becomes {0, 4} with remainder 24, since 4 × 58 + 24 = 256.
     */
    public static byte divmod58(byte[] number, int startAt) {
        int remainder = 0;
        for (int i = startAt; i < number.length; i++) {
            int digit = number[i] & 0xFF;
            int temp = remainder * 256 + digit;

            number[i] = (byte) (temp / 58);
            remainder = temp % 58;
        }
        return (byte) remainder;
    }

    public static String encode(byte[] input) {
        if (input.length == 0) {
            return "";
        }

        // 复制数组，避免修改原始数据
        input = copyOfRange(input, 0, input.length);

        // Counts leading zero bytes; each is written back later as one '1', so {0, 58} encodes as
        // "121".
        int zeroCount = 0;
        while (zeroCount < input.length && input[zeroCount] == 0) {
            ++zeroCount;
        }

        byte[] temp = new byte[input.length * 2];
        int j = temp.length;

        int startAt = zeroCount;
        while (startAt < input.length) {
            byte mod = divmod58(input, startAt);
            // Once the leading byte reaches zero the division skips it, so the loop ends when
            // every byte is zero.
            if (input[startAt] == 0) {
                ++startAt;
            }
            temp[--j] = (byte) ALPHABET[mod];
        }

        // 去掉前导零
        while (j < temp.length && temp[j] == ALPHABET[0]) {
            ++j;
        }

        // 添加输入数据的前导零
        while (--zeroCount >= 0) {
            temp[--j] = (byte) ALPHABET[0];
        }

        byte[] output = copyOfRange(temp, j, temp.length);
        try {
            return new String(output, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] copyOfRange(byte[] source, int from, int to) {
        byte[] result = new byte[to - from];
        System.arraycopy(source, from, result, 0, to - from);
        return result;
    }

}
