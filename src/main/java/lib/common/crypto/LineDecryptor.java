/*
 * The passcode is ignored, and decrypt throws UnsupportedOperationException for every line, null
 * included, so a caller never gets text back from it.
 */
package lib.common.crypto;

/**
 * Line decryptor of the encrypted asset files (dsin/). This build reads only the plain data
 * files, so it holds no decoder: decrypt refuses every line.
 */
public class LineDecryptor {

    public LineDecryptor(String passcode) {
    }

    /**
     * Always throws; the encrypted data files are not decoded in this build.
     */
    public String decrypt(String line) {
        throw new UnsupportedOperationException("Encrypted data files are not supported in this build.");
    }
}
