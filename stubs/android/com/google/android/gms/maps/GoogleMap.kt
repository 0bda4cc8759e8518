// Stand-in for the Google Maps SDK's map (the renderer needs Google Play services and the maker's
// key): it keeps the markers and camera that the app sets and shows them as a line of text.
package com.google.android.gms.maps

import android.widget.TextView
import com.google.android.gms.maps.model.MarkerOptions

class GoogleMap internal constructor(private val view: TextView) {

    fun interface OnMyLocationButtonClickListener {
        fun onMyLocationButtonClick(): Boolean
    }

    var mapType = MAP_TYPE_NORMAL
    var isMyLocationEnabled = false
    private val markers = mutableListOf<MarkerOptions>()

    fun setOnMyLocationButtonClickListener(listener: OnMyLocationButtonClickListener?) {
        // Any tap on the panel fires this, unlike the SDK, where only the my-location button does.
        view.setOnClickListener { listener?.onMyLocationButtonClick() }
    }

    fun clear() {
        markers.clear()
        view.text = ""
    }

    fun addMarker(options: MarkerOptions): MarkerOptions {
        markers.add(options)
        view.text = markers.joinToString("\n") { "${it.title}: ${it.position?.latitude}, ${it.position?.longitude}" }
        return options
    }

    fun moveCamera(update: CameraUpdate) {
        view.contentDescription = "${update.target?.latitude}, ${update.target?.longitude} (${update.zoom})"
    }

    companion object {
        const val MAP_TYPE_NORMAL = 1
    }
}
