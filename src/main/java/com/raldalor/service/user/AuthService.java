/*
 * Contract for captcha generation, device authorization and resend by mobile number, auth-code
 * checks, and issuing upload credentials.
 */
package com.raldalor.service.user;

import com.raldalor.service.user.vo.Captcha;

public interface AuthService {
    Captcha generateCaptcha() throws Exception;

    String authDevice(String deviceId, String mobile, String captchaId) throws Exception;

    void resendAuthToDevice(String deviceId, String mobile, String captchaId) throws Exception;

    void checkDeviceAuthCode(String deviceId, String authCode) throws Exception;

    /**
     * Selects which kind of upload getUploadCredential issues a credential for.
     */
    enum UploadType {
        id, avatar
    }
    String getUploadCredential(UploadType uploadType, Long creator) throws Exception;
}
