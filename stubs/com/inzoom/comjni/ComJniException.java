/*
 * Stand-in for the Java-to-COM bridge (com.inzoom.comjni), which no registry serves: the error of
 * a COM call.
 */
package com.inzoom.comjni;

public class ComJniException extends Exception {
    public static final long serialVersionUID = 1;

    public ComJniException(String message) {
        super(message);
    }
}
