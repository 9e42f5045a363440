/*
 * Checked exception with a fixed message; throwing methods must declare it.
 */
package com.raldalor.service.user.exception;

public class CaptchaRequiredException extends Exception {
    public CaptchaRequiredException(){
        super("captcha required");
    }
}
