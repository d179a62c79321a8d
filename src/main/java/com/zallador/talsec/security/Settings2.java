package com.zallador.talsec.security;

import java.nio.ByteBuffer;

/**
 * Holds the detection state bits that the checks write and the host app reads.
 */
public final class Settings2 {

    public final ConfigProvider configProvider;

    public Settings2(DeviceIdStore store) {
        this.configProvider = new ConfigProvider(store);
    }

    public ConfigProvider getConfigProvider() {
        return configProvider;
    }

    public ByteBuffer getByteBuffer() {
        // Callers can read the bits through this view but cannot write through it.
        return configProvider.asReadOnlyBuffer();
    }

    /**
     * Position of each state bit in the stored bytes.
     */
    public enum SettingKeys {
        /**
         * index is the byte and bit is the position within it. Pairs must stay unique, e.g.
         * HOOK(1, 0) is bit 0 of the second byte.
         */
        DETECTION_RESULT(0, 0),
        FLAG_BASED_STATE(0, 1),
        SECONDARY_STATE(0, 2),
        PRIMARY_STATE(0, 3),
        CHECK_STATE(0, 4),
        RUNTIME_CHECK_STATE(0, 5),
        RUNNABLE_CHECK(0, 6),
        TAMPER(0, 7),
        HOOK(1, 0),
        DETECTED(1, 1);

        public final int index;
        public final int bit;

        SettingKeys(int index, int bit) {
            this.index = index;
            this.bit = bit;
        }
    }
}
