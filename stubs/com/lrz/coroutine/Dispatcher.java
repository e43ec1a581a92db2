// Stand-in for com.lrz.coroutine (small task library, published on no registry here): the dispatchers
// its callers name. MAIN runs on the Android main Looper, IO on a pool of background threads.
package com.lrz.coroutine;

public enum Dispatcher {
    MAIN,
    IO
}
