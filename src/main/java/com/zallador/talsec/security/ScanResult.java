package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.RunnerConfig;

public class ScanResult {
    public final String name;
    public final String value;
    public final String status;
    public final String[] warnings;
    public final String[] details;
    public final String[] extras;
    public final String firstDetail;

    public ScanResult(
            String name,
            RunnerConfig.StoreConfig config,
            String value,
            String statusValue) {
        this.name = name;
        this.warnings = config.getSigningHashes();
        this.value = value;
        this.details = config.getPackageNames();
        this.extras = config.getAlternativeStores() == null ? new String[]{} : config.getAlternativeStores();
        this.status = statusValue;
        this.firstDetail = details.length > 0 ? details[0] : null;
    }

    public String[] getWarnings() {
        return warnings;
    }

    public String[] getDetails() {
        return details;
    }

    public String[] getExtras() {
        return extras;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getFirstDetail() {
        return firstDetail;
    }

    public String getValue() {
        return value;
    }
}
