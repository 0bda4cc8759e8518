/*
 * Shows one row per street with its name and lot counts (total, free, used), and fills a nested
 * list view in each row with that street's parking lots. Rows are recycled when a view is passed
 * in, and the position serves as the item id.
 */
package br.com.mividor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import br.com.mividor.R
import br.com.belmenex.blueparkingservice.model.StreetParkingLots

class StreetAdapter(private val context: Context, private val streets: List<StreetParkingLots>) : BaseAdapter() {
	private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

	override fun getCount(): Int {
		return streets.size
	}

	override fun getItem(i: Int): Any {
		return streets[i]
	}

	override fun getItemId(i: Int): Long {
		return i.toLong()
	}

	override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
		val rowView = if (view == null) inflater.inflate(R.layout.adapter_street, viewGroup, false) else view

		val name_textView = rowView.findViewById<TextView>(R.id.name_textView)
		val quantity_textView = rowView.findViewById<TextView>(R.id.quantity_textView)
		val free_textView = rowView.findViewById<TextView>(R.id.free_textView)
		val occupied_textView = rowView.findViewById<TextView>(R.id.occupied_textView)
		val parkinglots_Listview = rowView.findViewById<ListView>(R.id.parkinglots_listview)

		val streetParkingLots = streets[i]

		name_textView.text = streetParkingLots.streetName
		// Counts are shown as plain unformatted numbers.
		quantity_textView.text = streetParkingLots.quantity.toString()
		free_textView.text = streetParkingLots.free.toString()
		occupied_textView.text = streetParkingLots.used.toString()

		// A new ParkingLotAdapter is built on every bind, so a recycled row always shows the lots
		// of the street now at position i rather than those of its earlier street.
		parkinglots_Listview.adapter = ParkingLotAdapter(context, streetParkingLots.parkingLots)

		return rowView
	}
}
