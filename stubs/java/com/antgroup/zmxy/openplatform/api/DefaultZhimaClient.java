// Stand-in for the Zhima open platform SDK's client
// (com.antgroup.zmxy.openplatform.api.DefaultZhimaClient), which no registry serves. Written from
// the app's calls, under the name they call: a builds the certification page URL for a request,
// its parameters encrypted with the platform's public key and signed with the merchant's private
// key (as the app itself does for initialize/query). It certifies nothing: the page does that.
package com.antgroup.zmxy.openplatform.api;

import com.antgroup.zmxy.openplatform.api.internal.util.RSACoderUtil;
import com.antgroup.zmxy.openplatform.api.request.ZhimaCustomerCertificationCertifyRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultZhimaClient {

    private static final String CHARSET = "UTF-8";

    private final String serverUrl;
    private final String appId;
    private final String privateKey;
    private final String zhimaPublicKey;

    public DefaultZhimaClient(String serverUrl, String appId, String privateKey, String zhimaPublicKey) {
        this.serverUrl = serverUrl;
        this.appId = appId;
        this.privateKey = privateKey;
        this.zhimaPublicKey = zhimaPublicKey;
    }

    public String a(ZhimaCustomerCertificationCertifyRequest request) throws ZhimaApiException {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> param : request.getTextParams().entrySet()) {
            if (param.getValue() != null) {
                content.append(content.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
            }
        }
        Map<String, String> query = new LinkedHashMap<>();
        query.put("app_id", appId);
        query.put("charset", CHARSET);
        query.put("method", "zhima.customer.certification.certify");
        query.put("version", "1.0");
        query.put("platform", request.getPlatform());
        try {
            query.put("params", RSACoderUtil.a(content.toString(), CHARSET, zhimaPublicKey));
            query.put("sign", RSACoderUtil.b(content.toString(), CHARSET, privateKey));
            StringBuilder url = new StringBuilder(serverUrl);
            for (Map.Entry<String, String> param : query.entrySet()) {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(param.getKey()).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), CHARSET));
            }
            return url.toString();
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new ZhimaApiException("cannot sign the certify request: " + e.getMessage(), e);
        }
    }
}
