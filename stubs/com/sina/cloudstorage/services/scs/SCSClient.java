// Replacement for the cloud storage SDK's client (com.sina.cloudstorage), which talks to a remote
// cloud no machine here reaches: object <key> of <bucket> is the file <root>/<bucket>/<key>, where
// root is the folder named by the system property scs.root. With no root or no such object it
// throws, as an unreachable server does.
package com.sina.cloudstorage.services.scs;

import com.sina.cloudstorage.auth.BasicAWSCredentials;
import com.sina.cloudstorage.services.scs.model.S3Object;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SCSClient implements SCS {
    public SCSClient(BasicAWSCredentials credentials) {
    }

    @Override
    public S3Object getObject(String bucketName, String key) {
        String root = System.getProperty("scs.root");
        if (root == null) {
            throw new IllegalStateException("cloud storage unreachable");
        }
        try {
            return new S3Object(new FileInputStream(new File(new File(root, bucketName), key)));
        } catch (IOException e) {
            throw new IllegalStateException("no object " + bucketName + "/" + key, e);
        }
    }
}
