/*
 * Reports whether the device's active network uses VPN transport. performCheck hands off to
 * runCheck, which calls isVpnActive inside evaluate and passes the resulting CheckResult to
 * report. The first CheckResult argument is false when a VPN is found and true otherwise, and the
 * other two are always true.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class VpnCheck extends ReportingCheck {

    public VpnCheck(CheckConfig config,
             com.zallador.talsec_security.security.runner.ResultReporter reporter) {
        super(config, reporter);
    }

    public boolean shouldSkip() {
        return false;
    }

    public boolean isRepeatable() {
        return false;
    }

    @Override
    public void performCheck(Context context) {
        runCheck(context);
    }

    /*
    This checks if the active network is a VPN connection
     */
    public void runCheck(Context context) {
        super.report(evaluate(() -> {
            boolean isVpnActive = isVpnActive(context);
            return new CheckResult(!isVpnActive, true, true);
        }));
    }

    public final boolean isVpnActive(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);

        // A missing ConnectivityManager, active network or capabilities object counts as no VPN,
        // so the result then matches a plain connection.
        if (cm == null) {
            return false;
        }

        Network activeNetwork = cm.getActiveNetwork();

        if (activeNetwork == null) {
            return false;
        }

        NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);

        if (caps == null) {
            return false;
        }

        // Check if the active network is a VPN connection
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            // A detail is stored only on this branch, before true is returned.
            storeDetail(StringDecoder.decode(""), StringDecoder.decode(StringDecoder.unwrap("")));
            return true;
        } else {
            return false;
        }
    }
}
