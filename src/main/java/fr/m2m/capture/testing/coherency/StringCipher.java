package fr.m2m.capture.testing.coherency;

import java.util.Random;

/**
 * Class provide basic string ciphering.
 */
public class StringCipher
{

    /**
     * Encrypts/decrypts the given string.
     *
     * @param key    key to use to cipher the source string
     * @param source source string to crypt
     * @return Returns the encrypted string.
     */
    public static String crypt(int key, String source)
    {
        /* Only the low bits of the running key (mask 0x5F) are applied. */
        int mask = 0x5F;
        char[] sourceBits = source.toCharArray();
        for (int i = 0; i != sourceBits.length; ++i)
        {
            // The & operator binds tighter than ^, so each char is XORed with (key & 0x5F).
            // Applying the same key a second time restores the text.
            sourceBits[i] = (char) (key & mask ^ sourceBits[i]);
            // The key goes up by one per character, so for instance key 5 uses 5, 6, 7 and so on,
            // each masked.
            key++;
        }
        return String.valueOf(sourceBits);
    }

    /**
     * Returns a random key between 1 and 75.
     */
    public static int nextKey()
    {
        // nextInt(75) returns 0 to 74, so the result is between 1 and 75.
        return new Random().nextInt(75) + 1;
    }
}
