/*
 * Checked exception with a fixed message and no fields beyond Exception's.
 */
package com.raldalor.service.user.exception;

public class CaptchaIncorrectException extends Exception {
    public CaptchaIncorrectException(){
        super("captcha incorrect");
    }
}
