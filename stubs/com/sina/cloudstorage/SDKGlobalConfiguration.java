// Replacement for the cloud storage SDK's global settings (com.sina.cloudstorage): it keeps the
// clock offset that the callers set around a download.
package com.sina.cloudstorage;

public class SDKGlobalConfiguration {
    static int globalTimeOffset;

    public static void setGlobalTimeOffset(int timeOffset) {
        globalTimeOffset = timeOffset;
    }
}
