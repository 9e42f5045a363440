/*
 * Checked exception with a constant message, no cause and no extra fields.
 */
package com.raldalor.service.user.exception;

/**
 * 验证码未找着异常
 */
public class CaptchaNotFoundException extends Exception{

    public CaptchaNotFoundException(){
        super("captcha not found");
    }
}
