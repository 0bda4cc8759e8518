/*
 * Adapts a list of cards into rows that show a masked card preview and an acquirer logo. getView
 * reuses a recycled row when one is given, fills the preview through Mask.maskCreditCardPreview,
 * and picks the logo by comparing the acquirer text with string resources. Item ids are simply
 * positions in the list.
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
import br.com.mividor.models.Card
import br.com.mividor.utils.Mask

class CardAdapter(private val context: Context, private val cards: List<Card>) : BaseAdapter() {

    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return cards.size
    }

    override fun getItem(position: Int): Any {
        return cards[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        var view = convertView

        // A row is inflated only when the list has none to recycle; a recycled row keeps its old
        // text and icon until they are overwritten below.
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_card, viewGroup, false)
        }

        val previewTextView = view!!.findViewById<TextView>(R.id.preview_textview)
        val acquirerImageView = view.findViewById<ImageView>(R.id.acquirer_imageView)

        val card = cards[position]
        previewTextView.text = Mask.maskCreditCardPreview(card.preview)

        // The acquirer must equal a resource string exactly, case included; for example, an
        // acquirer equal to R.string.visa gets ic_visa, and the first matching branch wins.
        when {
            card.acquirer == context.getString(R.string.master) -> {
                acquirerImageView.setImageResource(R.drawable.ic_master)
            }

            card.acquirer == context.getString(R.string.visa) -> {
                acquirerImageView.setImageResource(R.drawable.ic_visa)
            }

            card.acquirer == context.getString(R.string.american) -> {
                acquirerImageView.setImageResource(R.drawable.ic_american)
            }

            card.acquirer == context.getString(R.string.hipercard) -> {
                acquirerImageView.setImageResource(R.drawable.ic_hipercard)
            }

            else -> {
                // Resource id 0 clears the image, so for an unknown acquirer a recycled row never
                // keeps another card's logo.
                acquirerImageView.setImageResource(0)
            }

        }

        return view
    }
}
