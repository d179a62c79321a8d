/*
 * Keeps two separate run counters, A and B, plus timestamps, all as decimal strings in a
 * KeyValueStore, and parses them back on each read. Each increment method records the current time
 * before writing the new count; the reset methods write one value and record no time. TimeChecker
 * uses the A methods with getStoredTime, and AppStateChecker uses the B methods with
 * getLastCheckTime. Nothing is cached, so every read goes to storage.
 */
package com.zallador.talsec.security;

/**
 * Stores run counters and their timestamps in a KeyValueStore.
 */
public class CheckWrapper {

    public static final String KEY_LAST_CHECK = StringDecoder.decodeString("");
    public static final String KEY_COUNT_A = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_COUNT_B = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_COUNT_C = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public final KeyValueStore storage;

    public static volatile CheckWrapper instance;

    public CheckWrapper(KeyValueStore storage) {
        this.storage = storage;
    }

    /**
     * Double-checked locking on the volatile field builds one shared instance; once it exists, the
     * storage passed on later calls is ignored.
     */
    public static CheckWrapper getInstance(KeyValueStore storage) {
        if (instance == null) {
            synchronized (CheckWrapper.class) {
                if (instance == null) {
                    instance = new CheckWrapper(storage);
                }
            }
        }
        return instance;
    }

    public Long getLastCheckTime() {
        String value = storage.getString(StringDecoder.decodeString(""));
        // Returns null when nothing is stored; a stored value that is not a decimal long makes
        // Long.parseLong throw NumberFormatException.
        return value != null ? Long.parseLong(value) : null;
    }

    public Integer getCountA() {
        String value = storage.getString(StringDecoder.decodeString(""));
        // A missing count reads as 0, so the first increment stores 1.
        return value != null ? Integer.parseInt(value) : 0;
    }

    public Integer getCountB() {
        String value = storage.getString(StringDecoder.decodeString(""));
        return value != null ? Integer.parseInt(value) : 0;
    }

    public Integer incrementCountA() {
        // The time is written first, from the same call, so every increment refreshes a timestamp.
        recordTimeA();
        // This is a read followed by a write: a stored 4 becomes 5, and 5 is also returned.
        int newValue = getCountA() + 1;
        storage.putString(StringDecoder.decodeString(""), String.valueOf(newValue));
        return newValue;
    }

    public Integer incrementCountB() {
        recordTimeB();
        int newValue = getCountB() + 1;
        storage.putString(StringDecoder.decodeString(""), String.valueOf(newValue));
        return newValue;
    }

    public Integer resetCountA() {
        // Returns the literal 0 without reading storage again.
        storage.putString(StringDecoder.decodeString(""), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        return 0;
    }

    public Integer resetCountB() {
        storage.putString(StringDecoder.decodeString(""), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        return 0;
    }

    public Long recordTimeA() {
        long timestamp = System.currentTimeMillis();
        storage.putString(StringDecoder.decodeString(""), String.valueOf(timestamp));
        return timestamp;
    }

    public Long recordTimeB() {
        long timestamp = System.currentTimeMillis();
        storage.putString(StringDecoder.decodeString(""), String.valueOf(timestamp));
        return timestamp;
    }

    public Long getStoredTime() {
        String value = storage.getString(StringDecoder.decodeString(""));
        return value != null ? Long.parseLong(value) : null;
    }
}
