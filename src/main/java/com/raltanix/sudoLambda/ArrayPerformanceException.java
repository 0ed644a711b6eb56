/*
 * An unchecked exception with the usual RuntimeException constructors. ArrayList2.addAll throws it
 * outside production when the list already holds more than 500 elements.
 */
package com.raltanix.sudoLambda;

public class ArrayPerformanceException extends RuntimeException {

    public ArrayPerformanceException() {
        super();
    }

    public ArrayPerformanceException(String message, Throwable cause, boolean enableSuppression,
                              boolean writableStackTrace) {
       super(message, cause, enableSuppression, writableStackTrace);
    }

    public ArrayPerformanceException(String message, Throwable cause) {
       super(message, cause);
    }

    public ArrayPerformanceException(String message) {
       super(message);
    }

    public ArrayPerformanceException(Throwable cause) {
       super(cause);
    }

}
