// Stand-in for the SmartFoxServer 2X API class com.smartfoxserver.v2.exceptions.SFSException
// (a checked exception), written from the app's calls (not the vendor's code).
package com.smartfoxserver.v2.exceptions;

public class SFSException extends Exception {

    private static final long serialVersionUID = 1L;

    public SFSException() {
        super();
    }

    public SFSException(String message) {
        super(message);
    }

    public SFSException(String message, Throwable cause) {
        super(message, cause);
    }
}
