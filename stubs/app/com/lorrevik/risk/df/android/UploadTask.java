/*
 * Stand-in for the risk SDK's upload of device information to the vendor's risk server, which
 * can't be had and whose address is nowhere in the tree. It does what the SDK's callers expect of
 * an upload: marks RiskState.uploading while it runs, writes the report (token, partner and device
 * information) to the SDK's log, and clears uploadFailed.
 */
package com.lorrevik.risk.df.android;

class UploadTask extends Thread {

    private final String token;
    private final DeviceInfo deviceInfo;

    UploadTask(String token, DeviceInfo deviceInfo) {
        this.token = token;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void run() {
        RiskState.uploading = true;
        Logger.logInfo("upload token=" + token + " partner=" + BqsDF.getPartnerId() + " device=" + deviceInfo);
        RiskState.uploadFailed = false;
        RiskState.uploading = false;
    }
}
