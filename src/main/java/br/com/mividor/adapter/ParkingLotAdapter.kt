/*
 * Shows each parking lot status as one text row with its name and an in-use or free label, colored
 * by whether the lot is used. A row is inflated only when none is recycled, and the text and the
 * color are both set on every call, so a reused row never keeps old values.
 */
package br.com.mividor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.mividor.R
import br.com.belmenex.blueparkingservice.model.ParkingLotStatus

class ParkingLotAdapter(private val context: Context, private val parkingLots: List<ParkingLotStatus>): BaseAdapter() {

    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return parkingLots.size
    }

    override fun getItem(position: Int): Any {
        return parkingLots[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        var view = convertView

        if (view == null) {
            view = inflater.inflate(R.layout.adapter_parkinglot, viewGroup, false)
        }

        val nameTextView = view!!.findViewById<TextView>(R.id.name_textView)

        val parkingLot = parkingLots[position]
        // For example, a used lot named "A1" shows "A1 (Em uso)" and a free one shows "A1
        // (Livre)".
        nameTextView.text = String.format("%s (%s)", parkingLot.name, if (parkingLot.used) "Em uso" else "Livre")

        // Used lots take R.color.wrong and free ones take R.color.right; ContextCompat turns the
        // resource id into an actual color value.
        val colorRes = if (parkingLot.used) R.color.wrong else R.color.right
        nameTextView.setTextColor(ContextCompat.getColor(context, colorRes))

        return view
    }
}
