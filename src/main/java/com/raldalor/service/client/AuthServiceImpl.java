/*
 * Client for device authentication, upload credentials and captchas, with getUrlPrefix returning
 * "auth" for the inherited Service base. Each method turns its arguments into a relative path or a
 * map of form parameters for an inherited HTTP helper. authDevice returns the response data as a
 * String, while resendAuthToDevice and checkDeviceAuthCode discard the response.
 */
package com.raldalor.service.client;

import com.raldalor.service.Response;
import com.raldalor.service.Service;
import com.raldalor.service.ServiceInfo;
import com.raldalor.service.connector.ServiceConnector;
import com.raldalor.service.user.AuthService;
import com.raldalor.service.user.vo.Captcha;

import java.util.HashMap;
import java.util.Map;

public class AuthServiceImpl extends Service implements AuthService {
    public AuthServiceImpl(ServiceInfo serviceInfo) {
        super(serviceInfo);
    }

    public AuthServiceImpl(ServiceInfo serviceInfo, ServiceConnector connector) {
        super(serviceInfo, connector);
    }

    @Override
    public String getUrlPrefix() {
        return "auth";
    }

    @Override
    public String authDevice(String mobile, String captchaId, String captcha) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("captchaId", captchaId);
        params.put("captcha", captcha);

        Response response = httpPOSTParam("/dev/", params);
        return response.getData();
    }

    @Override
    public void resendAuthToDevice(String authKey, String captchaId, String captcha) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("authKey", authKey);
        params.put("captchaId", captchaId);
        params.put("captcha", captcha);

        httpPOSTParam("/dev/resend/", params);
    }

    @Override
    public void checkDeviceAuthCode(String authKey, String authCode) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("authKey", authKey);
        params.put("authCode", authCode);

        httpPOSTParam("/dev/auth/", params);
    }

    @Override
    public String getUploadCredential(UploadType uploadType, Long userId) throws Exception {
        // The path embeds the user id and uploadType.toString(). For userId 5 it is /5/credential/
        // followed by that text, and a null uploadType throws NullPointerException before any
        // request is sent.
        Response response = httpGET("/" + userId + "/credential/" + uploadType.toString());
        return response.getData();
    }

    @Override
    public Captcha generateCaptcha() throws Exception {
        Response response = httpGET("/captcha");
        // Parses the captcha JSON with the connector's parser directly. A parse error is not
        // wrapped in DataCorruptedException, unlike the reads in the other clients, and propagates
        // as thrown.
        return connector.getJsonParser().parseJson(response.getData(), Captcha.class);
    }
}
