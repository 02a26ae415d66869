/*
 * Holder of seven integer counters for sessions, sends, retries, successes, failures, timeouts and
 * errors. It has only getters and setters, so callers read a count, change it and write it back.
 * Fields start at 0, and the setters store any value unchecked, negatives included.
 */
package com.lorrevik.risk.df.android;

class Metrics {

    private int successCount;
    private int failureCount;
    private int timeoutCount;
    private int errorCount;
    private int sessionCount;
    private int sendCount;
    private int retryCount;

    public int getSessionCount() {
        return sessionCount;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public int getTimeoutCount() {
        return timeoutCount;
    }

    public void setTimeoutCount(int timeoutCount) {
        this.timeoutCount = timeoutCount;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getFailureCount() {
        return failureCount;
    }

    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }

}
