/*
 * Binds customer statement entries to list rows, reusing a recycled row when one is passed in.
 * Each row shows the date, the entry type and the amount in a credit or debit column picked by its
 * sign. Entries with a parking record also get a time range and the plate.
 */
package br.com.mividor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import br.com.mividor.R
import br.com.mividor.utils.Mask
import br.com.belmenex.blueparkingservice.model.CustomerStatement

class StatementAdapter (context: Context, private val customerStatement: List<CustomerStatement>) : BaseAdapter() {
	private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

	override fun getCount(): Int {
		return customerStatement.size
	}

	override fun getItem(i: Int): Any {
		return customerStatement[i]
	}

	override fun getItemId(i: Int): Long {
		return i.toLong()
	}

	override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
		val rowView = view ?: inflater.inflate(R.layout.adapter_statement, viewGroup, false)

		val createdAt_textview = rowView.findViewById<TextView>(R.id.createdAt_textview)
		val type_textview = rowView.findViewById<TextView>(R.id.type_textview)
		val credit_textview = rowView.findViewById<TextView>(R.id.credit_textview)
		val debit_textview = rowView.findViewById<TextView>(R.id.debit_textview)

		val statement = customerStatement[i]

		// Only seven-character plates go through Mask.plate; plates of any other length show as
		// stored.
		val plate = if ( statement.parking != null ) {
			if ( statement.parking!!.plate.length == 7 )
				Mask.plate( statement.parking!!.plate)
			else
				statement.parking!!.plate
		} else
			""

		// The range ends at recoveredAt when it is set, else at validUntil; createdAt and
		// validFrom must be non-null or the !! throws.
		createdAt_textview.text = if ( statement.parking != null ) {
			String.format("%s\n%s",
				statement.createdAt!!.toString("dd/MM/yyyy"),
				String.format("%s - %s",
					statement.parking!!.validFrom!!.toString("HH:mm"),
					if ( statement.parking!!.recoveredAt != null)
						statement.parking!!.recoveredAt!!.toString("HH:mm")
					else
						statement.parking!!.validUntil!!.toString("HH:mm")
				)
			)
		} else
			statement.createdAt!!.toString("dd/MM/yyyy")

		type_textview.text = if ( statement.parking != null )
				String.format("%s\n%s", statement.statementType, plate)
			else
				statement.statementType

		// For 12.5 only credit shows 12.50, for -12.5 only debit shows -12.50 (in a dot-decimal
		// locale), and 0.0 leaves both empty, so a recycled row never keeps an old amount.
		credit_textview.text = if (statement.value > 0.0 )
			String.format("%.2f",statement.value)
		else
			""

		debit_textview.text = if (statement.value < 0.0 )
			String.format("%.2f",statement.value)
		else
			""

		return rowView
	}
}
