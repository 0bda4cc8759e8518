// Stand-in for the Google Maps SDK's map fragment (the renderer needs Google Play services and the
// maker's key): a plain panel that hands its GoogleMap stand-in to the callback once it is shown.
package com.google.android.gms.maps

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

class SupportMapFragment : Fragment() {

    private var map: GoogleMap? = null
    private val callbacks = mutableListOf<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            setBackgroundColor(Color.rgb(200, 230, 201))
            setTextColor(Color.BLACK)
            gravity = Gravity.CENTER
            map = GoogleMap(this)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.post { ready() }
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        callbacks.add(callback)
        view?.post { ready() }
    }

    private fun ready() {
        val map = map ?: return
        callbacks.toList().forEach { it.onMapReady(map) }
        callbacks.clear()
    }
}
