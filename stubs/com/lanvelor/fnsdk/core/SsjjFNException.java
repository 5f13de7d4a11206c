/*
 * Stand-in for the publisher SDK core (com.lanvelor.fnsdk.core.SsjjFNException, outside code not available here).
 */
package com.lanvelor.fnsdk.core;

public class SsjjFNException extends Exception {
    public SsjjFNException(String message) {
        super(message);
    }
}
