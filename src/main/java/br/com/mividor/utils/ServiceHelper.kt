/*
 * Builds a Service for a city, using the given context and the base URL from the app's urlv2
 * string resource.
 */
package br.com.mividor.utils

import android.content.Context

import br.com.mividor.R
import br.com.belmenex.blueparkingservicev2.Service

object ServiceHelper {
    fun create(context: Context, cityName: String): Service {
        val url = context.getString(R.string.urlv2)
        return Service(
                context,
                cityName,
                url
        )
    }
}
