// Stand-in for the Aliyun OSS SDK's OSSCredentialProvider: the credentials an OSSClient is made
// with. The stand-in server checks none.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
