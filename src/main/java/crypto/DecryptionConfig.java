package crypto;

/**
 * Whether the quote database holds encrypted text. Copied from the USE_DECRYPTION preference,
 * which the app only ever sets to false.
 */
public final class DecryptionConfig {

    /**
     * False until assigned, so CryptoUtil passes text through by default.
     */
    public static boolean useDecryption;
}
