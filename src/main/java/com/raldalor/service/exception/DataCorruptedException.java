/*
 * Checked exception with only the default constructor, so it carries no message.
 */
package com.raldalor.service.exception;

public class DataCorruptedException extends Exception {
}
