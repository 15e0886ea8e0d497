/*
 * A cached thread pool starts threads as needed and reuses idle ones, so submitted blocks run
 * concurrently and in no set order.
 */
package com.pelrizo.happlaylet.utils

import java.util.concurrent.Executors

/** Runs work that blocks (such as waiting for the server) off the main thread. */
object TaskRunner {
    private val executor = Executors.newCachedThreadPool()

    fun execute(block: () -> Unit) {
        executor.execute(block)
    }
}
