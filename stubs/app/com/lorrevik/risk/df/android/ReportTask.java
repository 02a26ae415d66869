/*
 * Stand-in for the risk SDK's periodic report to the vendor's risk server, which can't be had. It
 * sends one report to the SDK's log (partner, package, app name, SDK information, battery level)
 * and then clears RiskState.reporting, so a later network change may report again.
 */
package com.lorrevik.risk.df.android;

class ReportTask {

    void send() {
        Logger.logInfo("report partner=" + BqsDF.getPartnerId() + " package=" + BqsDF.getPackageName()
                + " app=" + BqsDF.getAppName() + " sdk=" + BqsDF.getSdkInfo() + " battery=" + RiskState.batteryLevel);
        RiskState.reporting = false;
    }
}
