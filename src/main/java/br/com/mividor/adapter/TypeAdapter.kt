/*
 * Renders types as rows of an icon and a description, choosing both the icon and the row
 * background from the description text. Recycled rows are reused, and the position serves as the
 * item id.
 */
package br.com.mividor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import br.com.mividor.R
import br.com.mividor.models.Type

class TypeAdapter(context: Context, private val types: List<Type>) : BaseAdapter() {
	private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

	override fun getCount():Int {
		return types.size
	}

	override fun getItem(i:Int):Any {
		return types[i]
	}

	override fun  getItemId(i:Int):Long {
		return i.toLong()
	}

	override fun getView(i:Int,view:View?, viewGroup:ViewGroup):View {
		val rowView = view ?: inflater.inflate(R.layout.adapter_type,viewGroup,false)

		val linearLayout = rowView.findViewById<LinearLayout>(R.id.linear_layout)
		val imageView = rowView.findViewById<ImageView>(R.id.type_image)
		val textView = rowView.findViewById<TextView>(R.id.description_textview)

		val vehicleType = types[i]

		// The two plate formats, Brasil and Mercosul, get no row background; other descriptions
		// keep whatever background the row already has.
		if ( vehicleType.description == "Brasil" || vehicleType.description == "Mercosul"  ) {
			linearLayout.background = null
		}

		// Matching is by exact string, accents included, so a description outside these six cases
		// leaves the image view unchanged.
		when ( vehicleType.description ) {
			"Carro" -> imageView.setImageResource(R.drawable.ic_car)
			"Ônibus" -> imageView.setImageResource(R.drawable.ic_bus)
			"Moto" -> imageView.setImageResource(R.drawable.ic_motorcycle)
			"Caminhão" -> imageView.setImageResource(R.drawable.ic_truck)
			"Brasil" -> imageView.setImageResource(R.drawable.ic_plate_brasil)
			"Mercosul" -> imageView.setImageResource(R.drawable.ic_plate_mercosul)

		}

		textView.text = vehicleType.description

		return rowView
	}
}
