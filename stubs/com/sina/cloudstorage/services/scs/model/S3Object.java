// Replacement for the cloud storage SDK's object (com.sina.cloudstorage): the content of one
// stored object as a stream.
package com.sina.cloudstorage.services.scs.model;

import java.io.InputStream;

public class S3Object {
    private final InputStream content;

    public S3Object(InputStream content) {
        this.content = content;
    }

    public InputStream getObjectContent() {
        return content;
    }
}
