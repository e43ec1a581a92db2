// Stand-in for com.lrz.coroutine (small task library, published on no registry here): the task type
// under the scrambled name its callers use; the same as Task.
package com.lrz.coroutine.flow;

public abstract class el<T> extends Task<T> {
}
