package com.jalrovio.drikastro.utils;

/**
 * An immutable pair usable as a map key: two pairs are equal when both parts are equal.
 */
public class DAKeyPair<K, V> {

    private final K mKey;
    private final V mValue;

    public DAKeyPair(K key, V value) {
        mKey = key;
        mValue = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DAKeyPair)) {
            return false;
        }
        DAKeyPair<?, ?> other = (DAKeyPair<?, ?>) obj;
        return (mKey == null ? other.mKey == null : mKey.equals(other.mKey))
                && (mValue == null ? other.mValue == null : mValue.equals(other.mValue));
    }

    @Override
    public int hashCode() {
        return 31 * (mKey == null ? 0 : mKey.hashCode()) + (mValue == null ? 0 : mValue.hashCode());
    }
}
