// Stand-in for the Aliyun OSS SDK's OSSStsTokenCredentialProvider: an access key pair with an STS
// security token.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {
    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
    }
}
