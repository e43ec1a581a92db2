// Stand-in for com.lrz.coroutine (small task library, published on no registry here): a unit of work
// whose result submit() returns; run through ei (CoroutineLauncher.create).
package com.lrz.coroutine.flow;

public abstract class Task<T> {
    public abstract T submit();
}
