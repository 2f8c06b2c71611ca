// Replacement for the cloud storage SDK's credentials (com.sina.cloudstorage): the local
// replacement client needs no key.
package com.sina.cloudstorage.auth;

public class BasicAWSCredentials {
    public BasicAWSCredentials(String accessKey, String secretKey) {
    }
}
