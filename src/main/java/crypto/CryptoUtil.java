/*
 * Passes quote and category text through unchanged while DecryptionConfig.useDecryption is false,
 * and throws GeneralSecurityException otherwise. The key argument is never read.
 */
package crypto;

import java.security.GeneralSecurityException;

/**
 * Text crypto for quote descriptions and category names. With
 * DecryptionConfig.useDecryption false, the only value the app sets, text passes through as
 * stored. Encrypted content cannot be read or written here: callers catch the exception and
 * treat the text as failed.
 */
public final class CryptoUtil {

    /**
     * Uses the same gate as decrypt, so writes and reads follow one rule: a false flag returns the
     * text itself, null included.
     */
    public static String encrypt(String key, String text) throws Exception {
        if (!DecryptionConfig.useDecryption) {
            return text;
        }
        throw new GeneralSecurityException("Encrypted database content is not supported");
    }

    public static String decrypt(String key, String text) throws Exception {
        if (!DecryptionConfig.useDecryption) {
            return text;
        }
        throw new GeneralSecurityException("Encrypted database content is not supported");
    }
}
