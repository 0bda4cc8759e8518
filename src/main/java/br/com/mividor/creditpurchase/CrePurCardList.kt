/*
 * Lists the saved cards for the logged-in customer, looked up by cpfCnpj. Tapping a card stores it
 * as the purchase card and goes straight to CrePurSecurityCode. add stores a blank card and starts
 * entry from CrePurPayMethod. A long-press menu deletes a card. The cards field and the adapter
 * come from the same list, so list positions index cards directly.
 */
package br.com.mividor.creditpurchase

import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView

import androidx.appcompat.app.AppCompatActivity

import br.com.mividor.R
import br.com.mividor.adapter.CardAdapter
import br.com.mividor.models.Card
import br.com.mividor.utils.SharedPref

import kotlinx.android.synthetic.main.activity_cardlist.*

class CrePurCardList : AppCompatActivity() {

    internal val sharedPref: SharedPref by lazy { SharedPref(this@CrePurCardList) }
    var cards: List<Card> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cardlist)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        listCards()

        cartoes_listview.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                sharedPref.save {
                    // cards[i] relies on the adapter having been built from this same list in
                    // listCards.
                    creditPurchase.card = cards[i].asServiceCard()
                }

                startActivity(Intent(this@CrePurCardList, CrePurSecurityCode::class.java))
                finish()
            }
        }

        registerForContextMenu(cartoes_listview)
    }

    fun add(v: View) {
        sharedPref.save {
            // The blank Card replaces any previously chosen purchase card, so the new-card steps
            // start empty.
            creditPurchase.card = Card().asServiceCard()
        }

        startActivity(Intent(this@CrePurCardList, CrePurPayMethod::class.java))
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo)
        menuInflater.inflate(R.menu.veiculos_menu, menu)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // The cast holds because the context menu is registered only on cartoes_listview.
        val info = item.menuInfo as AdapterView.AdapterContextMenuInfo
        when (item.itemId) {
            R.id.menu_excluir -> {
                val card = cards[info.position]
                Card.delete(card.id)
                // Reloading rebuilds both cards and the adapter. Otherwise later positions would
                // point at the deleted or shifted entries.
                listCards()
                return true
            }
        }
        return super.onContextItemSelected(item)
    }

    private fun listCards() {
        cards = Card.list(sharedPref.customerLogin.cpfCnpj)
        cartoes_listview.adapter = CardAdapter(this, cards)
    }
}
