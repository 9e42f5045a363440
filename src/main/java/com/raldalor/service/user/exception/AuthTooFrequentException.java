/*
 * Checked exception with a fixed message and no extra state or cause.
 */
package com.raldalor.service.user.exception;

public class AuthTooFrequentException extends Exception {
   public AuthTooFrequentException(){
       super("auth too frequent");
   }
}
