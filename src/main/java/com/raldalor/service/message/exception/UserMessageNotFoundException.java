/*
 * Checked exception with a fixed message and no cause attached.
 */
package com.raldalor.service.message.exception;

public class UserMessageNotFoundException extends Exception {
    public UserMessageNotFoundException() {
        super("user message not found");
    }
}
