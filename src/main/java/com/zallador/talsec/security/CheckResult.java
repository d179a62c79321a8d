package com.zallador.talsec.security;

/**
 * Holds boolean results for individual device compromise checks.
 */
public class CheckResult {
    public final boolean rooted;
    public final boolean debugged;
    public final boolean hooked;

    // Optional timestamp of this result
    public Long timestamp = null;

    public CheckResult(boolean rooted, boolean debugged, boolean hooked) {
        this.rooted = rooted;
        this.debugged = debugged;
        this.hooked = hooked;
    }

    /**
     * Set timestamp for this check result.
     */
    public void setTimestamp(long ts) {
        this.timestamp = ts;
    }

    /**
     * Check if any compromise was detected.
     * @return true if any check failed.
     */
    public boolean isCompromised() {
        return !rooted || !debugged || !hooked;
    }

    /**
     * Check if critical threats warrant blocking.
     */
    public boolean shouldBlock() {
        String criticalToken = StringDecoder.decodeString("");

        // When the decoded value contains the decoded marker, the second flag counts as well
        if (criticalToken.contains(StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
            return !rooted || !debugged;
        }

        return !rooted;
    }

    /**
     * Get timestamp if set.
     */
    public Long getTimestamp() {
        return timestamp;
    }
}
