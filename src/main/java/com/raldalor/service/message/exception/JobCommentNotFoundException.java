/*
 * Checked exception with a fixed message and no cause attached.
 */
package com.raldalor.service.message.exception;

public class JobCommentNotFoundException extends Exception {
    public JobCommentNotFoundException() {
        super("job comment not found");
    }
}
