// Replacement for the cloud storage SDK's client interface (com.sina.cloudstorage).
package com.sina.cloudstorage.services.scs;

import com.sina.cloudstorage.services.scs.model.S3Object;

public interface SCS {
    S3Object getObject(String bucketName, String key);
}
