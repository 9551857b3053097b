// Stand-in for the byte-array HTTP entity that the JPush SDK bundles under com.qiniu.android.jpush:
// it is Apache HttpCore's ByteArrayEntity.
package com.qiniu.android.jpush.http;

public class ByteArrayEntity extends org.apache.http.entity.ByteArrayEntity {

    public ByteArrayEntity(byte[] content) {
        super(content);
    }
}
