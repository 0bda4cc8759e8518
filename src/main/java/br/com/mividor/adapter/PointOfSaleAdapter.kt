/*
 * Lists points of sale by business name and shows a place pin on rows whose point has a usable
 * location. getView reuses recycled rows and sets both the name and the pin visibility on every
 * call, so a reused row never shows another point's pin. Item ids are positions in the list.
 */
package br.com.mividor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import br.com.mividor.R
import br.com.belmenex.blueparkingservice.model.PointOfSale

class PointOfSaleAdapter(context: Context, private val pointsOfSale: List<PointOfSale>): BaseAdapter() {

    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return pointsOfSale.size
    }

    override fun getItem(position: Int): Any {
        return pointsOfSale[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        var view = convertView

        // Inflating with the parent but without attaching lets the row's layout parameters apply,
        // while the list view adds the row itself.
        if(view == null) {
            view = inflater.inflate(R.layout.adapter_pointofsale, viewGroup, false)
        }

        val businessNameTextView = view!!.findViewById<TextView>(R.id.bussinessname_textview)
        val locationImageView = view.findViewById<ImageView>(R.id.location_imageview)

        val pointOfSale = pointsOfSale[position]

        businessNameTextView.text = pointOfSale.businessName

        // The pin is hidden when there is no position or either coordinate is zero
        if(pointOfSale.geoLocation != null && pointOfSale.geoLocation?.lat != 0.0 && pointOfSale.geoLocation?.lng != 0.0) {
            // The visibility and the image are set on every call, since this row may have been
            // recycled from a row whose pin was hidden.
            locationImageView.visibility = View.VISIBLE
            locationImageView.setImageResource(R.drawable.ic_place)
        } else {
            // INVISIBLE keeps the icon's space so names stay aligned whether or not a pin is
            // shown.
            locationImageView.visibility = View.INVISIBLE
        }

        return view
    }
}
