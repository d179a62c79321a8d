/*
 * Contract for a component that can say whether it is updated, update itself, and reset.
 */
package com.zallador.talsec.security;

public interface BlacklistUpdater {
    boolean isUpdated();

    void update();

    void reset();
}
