// Stand-in for the AMap location SDK: the outcome of a location request, read through
// AMapLocation.getAMapException().getErrorCode() (0 = a fix was found).
package com.amap.api.location;

public class AMapLocationException extends Exception {

    private final int errorCode;

    public AMapLocationException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
