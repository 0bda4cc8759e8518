/*
 * Reports connectivity through the Android ConnectivityManager, asking it afresh on each property
 * read, so results are never cached.
 */
package br.com.belmenex.blueparkingservice.util

import android.content.Context
import android.net.ConnectivityManager

class Network(private val context: Context) {

    val isWifiConnected: Boolean
        get() {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val networkInfo = manager?.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            // False when the service or the Wi-Fi info is unavailable.
            return networkInfo?.isConnected ?: false
        }

    val isInternetConnected: Boolean
        get() {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // True whenever some network is active, even if it is not yet connected.
            return manager?.getActiveNetworkInfo() != null
        }
}
