/*
 * Shares a single process-wide SecureRandom through a static constant.
 */
package random;

import java.security.SecureRandom;

public abstract class RandomHolder {
    public static final SecureRandom SECURE_RANDOM = new SecureRandom();
}
