/*
 * Lists vehicles as rows with a type icon, description, plate and an automatic-debit note, reusing
 * a recycled row when one is passed in. Unlike VehicleTimerAdapter, it always uses one layout and
 * shows no parking time.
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
import br.com.mividor.models.Vehicle

class VehicleAdapter(private val context: Context, private val vehicles: List<Vehicle>) : BaseAdapter() {
	private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

	override fun getCount():Int {
		return vehicles.size
	}

	override fun getItem(i:Int):Any {
		return vehicles[i]
	}

	override fun  getItemId(i:Int):Long {
		return i.toLong()
	}

	override fun getView(i:Int, view: View?, viewGroup: ViewGroup):View {
		val rowView = view ?: inflater.inflate(R.layout.adapter_vehicle,viewGroup,false)

		val imageView = rowView.findViewById<ImageView>(R.id.vehicletype_image)
		val descriptionView = rowView.findViewById<TextView>(R.id.description_textview)
		val plateView = rowView.findViewById<TextView>(R.id.plate_textview)
		val automaticDebitView = rowView.findViewById<TextView>(R.id.period_textview)

		val vehicle = vehicles[i]

		// 1 = car, 2 = motorcycle, 3 = truck, 4 = bus
		when (vehicle.vehicleTypeId ) {
			// Any other type id sets no image, leaving the icon from the layout or from the row's
			// earlier use.
			1L -> imageView.setImageResource(R.drawable.ic_car)
			2L -> imageView.setImageResource(R.drawable.ic_motorcycle)
			3L -> imageView.setImageResource(R.drawable.ic_truck)
			4L -> imageView.setImageResource(R.drawable.ic_bus)
		}

		descriptionView.text = vehicle.description
		plateView.text = vehicle.plate
		// The period view carries the automatic-debit note here, and it is set to empty otherwise
		// so a recycled row drops an old note.
		automaticDebitView.text = if ( vehicle.automaticDebit ) context.getString(R.string.automatic_debit_on) else ""

		return rowView
	}
}
