/*
 * Lists vehicles with a parking countdown. Each row compares the vehicle's parked-until time with
 * a stored current time and picks one of three layouts (parked, has debit, plain) plus a matching
 * icon colour. A caller updates the display by calling refill with new vehicles and a new current
 * time, which replaces the list contents in place and redraws.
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
import org.joda.time.DateTime

class VehicleTimerAdapter(private val context: Context, private val vehicles: MutableList<Vehicle>, private var now: DateTime, private val timeZone: Int)
	: BaseAdapter() {
	private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

	override fun getCount(): Int {
		return vehicles.size
	}

	override fun getItem(i: Int): Any {
		return vehicles[i]
	}

	override fun getItemId(i: Int): Long {
		return i.toLong()
	}

	override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {

		val vehicle = vehicles[i]

		var validUntil = vehicle.parkedUntil(timeZone)
		// withZoneRetainFields keeps the clock fields and swaps only the zone, so 10:00 in one
		// zone becomes 10:00 in the zone of now, not the same instant.
		if (validUntil.zone != now.zone) {
			validUntil = validUntil.withZoneRetainFields(now.zone)
		}

		val isParked = validUntil.isAfter(now.millis)

		// No recycled view is reused because the layout depends on the state; parked wins over
		// debit, so a parked vehicle with debits shows the parked layout.
		val rowView = if (isParked) {
			inflater.inflate(R.layout.adapter_veiculo_parked, viewGroup, false)
		} else {
			if (vehicle.hasDebit)
				inflater.inflate(R.layout.adapter_vehicle_hasdebit, viewGroup, false)
			else
				inflater.inflate(R.layout.adapter_vehicle, viewGroup, false)
		}

		val imageView = rowView.findViewById<ImageView>(R.id.vehicletype_image)
		val descriptionView = rowView.findViewById<TextView>(R.id.description_textview)
		val plateView = rowView.findViewById<TextView>(R.id.plate_textview)
		val timeView = rowView.findViewById<TextView>(R.id.period_textview)

		// 1 = car, 2 = motorcycle, 3 = truck, 4 = bus
		when (vehicle.vehicleTypeId) {
			1L -> imageView.setImageResource(if (isParked) R.drawable.ic_car_white else if (vehicle.hasDebit) R.drawable.ic_car_red else R.drawable.ic_car)
			2L -> imageView.setImageResource(if (isParked) R.drawable.ic_motorcycle_white else if (vehicle.hasDebit) R.drawable.ic_motorcycle_red else R.drawable.ic_motorcycle)
			3L -> imageView.setImageResource(if (isParked) R.drawable.ic_truck_white else if (vehicle.hasDebit) R.drawable.ic_truck_red else R.drawable.ic_truck)
			4L -> imageView.setImageResource(if (isParked) R.drawable.ic_bus_white else if (vehicle.hasDebit) R.drawable.ic_bus_red else R.drawable.ic_bus)
		}

		descriptionView.text = vehicle.description
		plateView.text = vehicle.plate

		// For parked vehicles this text is overwritten below by the countdown.
		timeView.text = if (vehicle.hasDebit)
							context.getString(R.string.has_debits)
						else
							if (vehicle.automaticDebit ) context.getString(R.string.automatic_debit_on) else ""

		if ( isParked ) {
			// remaining parking time shown as HH:mm:ss
			val length = validUntil.minus(now.millis)
			val millis: Long = length.millis

			val msInSeconds: Long = millis / 1000
			val minuto: Long = msInSeconds / 60 % 60
			val segundo: Long = msInSeconds % 60
			// Hours come from the total milliseconds and are not wrapped at 24, so 90061000 ms
			// gives 25:01:01.
			val hora: Long = millis / (60*60*1000)

			timeView.text = String.format("%02d:%02d:%02d", hora, minuto, segundo)
		}

		return rowView
	}

	fun refill(events: List<Vehicle>, horaAtual: DateTime) {
		now = horaAtual
		vehicles.clear()
		vehicles.addAll(events)
		notifyDataSetChanged()
	}
}
