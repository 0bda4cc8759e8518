package br.com.mividor.utils

import android.os.Handler
import android.os.Looper

/**
 * Runs block on the main thread, where views may be touched, from whatever thread calls it.
 */
fun uiLaunch(block: () -> Unit) {
    // post always queues the block, so it runs later even when the caller is already on the main
    // thread.
    Handler(Looper.getMainLooper()).post(block)
}
