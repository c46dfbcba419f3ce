/*
 * Checked exception for gateway call failures that carries only a message.
 */
package com.evranix.extension.network.exception;

public class AsyncException extends Exception {
    public AsyncException(String message) {
        super(message);
    }
}
