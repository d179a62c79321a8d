package com.zallador.talsec.security;

import java.nio.ByteBuffer;

/**
 * Manages persisted scan settings backed by {@link DeviceIdStore}.
 */
public class ConfigProvider {
    public final DeviceIdStore store;

    public final byte[] bits;

    public ConfigProvider(DeviceIdStore store) {
        this.store = store;

        bits = store.loadBytes();
    }

    /**
     * Updates the persisted flag identified by {@code key}.
     *
     * @param key enumerated setting to toggle
     * @param enabled new value for the flag
     */
    public void setFlag(Settings2.SettingKeys key, boolean enabled) {
        applyBit(key.index, key.bit, enabled);
    }

    // Set a specific bit to 1 (enabled)
    public final void setBit(int byteIndex, int bitPosition) {
        bits[byteIndex] |= (byte) (1 << bitPosition);
    }

    public ByteBuffer asReadOnlyBuffer() {
        return ByteBuffer.wrap(bits).asReadOnlyBuffer();
    }

    public final void persist() {
        store.saveEncoded(bits);
    }

    public final void applyBit(int byteIndex, int bitPosition, boolean enabled) {
        if (enabled) {
            setBit(byteIndex, bitPosition);
        } else {
            clearBit(byteIndex, bitPosition);
        }
        persist();
    }

    // Set a specific bit to 0 (disabled)
    public final void clearBit(int byteIndex, int bitPosition) {
        bits[byteIndex] &= (byte) ~(1 << bitPosition);
    }
}
