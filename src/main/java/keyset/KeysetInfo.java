/*
 * Value type describing one key by status, numeric id, type and prefix. Equality compares all four
 * fields, and the hash and string form are built from the same four fields.
 */
package keyset;

import java.util.Objects;

import app.log.MiscUtils;

import keys.KeyStatus;

public final class KeysetInfo {
    public final KeyStatus status;
    public final int keyId;
    public final String keyType;
    public final String keyPrefix;

    public KeysetInfo(KeyStatus status, int keyId, String keyType, String keyPrefix) {
        this.status = status;
        this.keyId = keyId;
        this.keyType = keyType;
        this.keyPrefix = keyPrefix;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof KeysetInfo)) {
            return false;
        }
        KeysetInfo that = (KeysetInfo) other;
        // status is compared by identity. keyType and keyPrefix are compared with equals on this
        // side, so both must be non-null here.
        return this.status == that.status
                && this.keyId == that.keyId
                && this.keyType.equals(that.keyType)
                && this.keyPrefix.equals(that.keyPrefix);
    }

    @Override
    public final int hashCode() {
        Object[] fields = new Object[]{status, keyId, keyType, keyPrefix};
        // The array is passed as the varargs parameter itself, so the hash is computed from the
        // four elements, with keyId boxed.
        return Objects.hash(fields);
    }

    @Override
    public final String toString() {
        return MiscUtils.appendAll(new StringBuilder("(status=").append(status).append(", keyId=").append(keyId)
                .append(", keyType='"), keyType, "', keyPrefix='", keyPrefix, "')");
    }
}
