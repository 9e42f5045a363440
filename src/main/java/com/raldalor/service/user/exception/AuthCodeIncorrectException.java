/*
 * Checked exception that carries a code string, which a catcher can read or replace.
 */
package com.raldalor.service.user.exception;

public class AuthCodeIncorrectException extends Exception{
    private String correctCode;


    public String getCorrectCode() {
        return correctCode;
    }

    public void setCorrectCode(String correctCode) {
        this.correctCode = correctCode;
    }

    /**
     * Only the code is stored; the message stays null.
     */
    public AuthCodeIncorrectException(String correctCode){
       this.correctCode = correctCode;
    }

}
