// Stand-in for com.lrz.coroutine (small task library, published on no registry here): the unchecked
// exception a task flow throws.
package com.lrz.coroutine.flow;

public class CoroutineFlowException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CoroutineFlowException(String message, Throwable cause) {
        super(message, cause);
    }
}
