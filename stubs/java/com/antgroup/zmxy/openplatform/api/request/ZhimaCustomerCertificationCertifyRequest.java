// Stand-in for the Zhima open platform SDK's certify request
// (com.antgroup.zmxy.openplatform.api.request), which no registry serves. Written from the app's
// calls, under the names they call: c sets the platform, a the biz_no of the certification that
// was started, b the name of the person to certify.
package com.antgroup.zmxy.openplatform.api.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class ZhimaCustomerCertificationCertifyRequest {

    private String platform;
    private final Map<String, String> textParams = new LinkedHashMap<>();

    public void c(String platform) {
        this.platform = platform;
    }

    public void a(String bizNo) {
        textParams.put("biz_no", bizNo);
    }

    public void b(String certName) {
        textParams.put("cert_name", certName);
    }

    public String getPlatform() {
        return platform;
    }

    public Map<String, String> getTextParams() {
        return textParams;
    }
}
