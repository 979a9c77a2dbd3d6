/*
 * A checked exception that carries a failed request's message together with the underlying cause.
 */
package com.ucweb.union.net;

public class NetException extends Exception {
    public NetException(String message, Throwable cause) {
        super(message, cause);
    }
}
