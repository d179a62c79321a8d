/*
 * Defines how check results leave the checks: coded messages, bare codes and suspicious-app lists,
 * plus access to the report sink and code set.
 */
package com.zallador.talsec_security.security.runner;

import com.zallador.talsec_security.security.api.SuspiciousAppInfo;

import java.util.ArrayList;

public interface ResultReporter {

  RunnerContext.ReportSink getSink();

  void onCodeMessage(Integer code, String msg);

  void onCode(Integer code);

  void reportSuspicious(String tag, ArrayList<SuspiciousAppInfo> appInfos);

  RunnerConfig.CodeSet getEvents();

}
