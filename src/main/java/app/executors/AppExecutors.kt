/*
 * A lazily created singleton that holds shared executors for disk, network, computation and
 * main-thread work; each pool is built only on first access.
 */
package app.executors

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AppExecutors private constructor() {

    val diskIo by lazy { Executors.newSingleThreadExecutor() }
    val networkIo: ExecutorService by lazy { Executors.newFixedThreadPool(3) }
    val computation by lazy { Executors.newFixedThreadPool(poolSize) }
    val mainThread by lazy { MainThreadExecutor() }

    companion object {
        /**
         * One less than the processor count, floored at one: 8 cores give 7 threads, 1 core gives
         * 1.
         */
        private val poolSize = Math.max(1, Runtime.getRuntime().availableProcessors() - 1)

        val instance by lazy { AppExecutors() }
    }

    class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }
}
