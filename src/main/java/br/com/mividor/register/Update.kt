/*
 * Provides a screen where a signed-in customer edits their profile. onCreate sets up the toolbar,
 * input masks and birth-date picker, then calls get(), which fetches the customer and fills the
 * fields. confirm runs validate() and, if every field passes, update(). update() builds a Customer
 * from the fields plus the stored id and cityId, sends it, and on success stores the new password
 * and closes the screen. Both network paths check connectivity first, and loading() brackets each
 * request.
 */
package br.com.mividor.register

import android.os.Bundle
import android.text.InputType.TYPE_NULL
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import br.com.mividor.R
import br.com.mividor.dialog.DialogOK
import br.com.mividor.utils.API
import br.com.mividor.utils.DatePicker
import br.com.mividor.utils.Mask
import br.com.mividor.utils.SharedPref
import br.com.belmenex.blueparkingservice.model.Customer
import br.com.belmenex.blueparkingservice.util.Network

import kotlinx.android.synthetic.main.activity_updateregister.*

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class Update : AppCompatActivity() {

  val sharedPref by lazy { SharedPref(this) }
  /**
   * Lazy, so the token, time zone and v2 values are read from SharedPref on first use and then
   * kept for the rest of the activity's life.
   */
  private val api by lazy { API(this, getString(R.string.url), sharedPref.token, sharedPref.timeZone, sharedPref.v2) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_updateregister)

    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    window.setBackgroundDrawableResource(R.drawable.logo_background)

    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayShowTitleEnabled(false)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowHomeEnabled(true)

    cpfcnpj_edittext.setMask(getString(R.string.mask_phone))
    phone_edittext.addTextChangedListener(Mask.maskPhone(this, phone_edittext))

    // DateTimePicker
    val dtNow = DateTime()
    val fmt = DateTimeFormat.forPattern("dd/MM/yyyy")

    // TYPE_NULL stops the keyboard from editing the field, so the date can only come from the
    // picker opened on click.
    birthdate_edittext.inputType = TYPE_NULL

    birthdate_edittext.setOnClickListener {
      // Instantiate DateTimePicker.
      val datePicker = DatePicker()

      // Adding setup settings to datePicker (setup(initDate, datePickerSelector))
      datePicker.setup(dtNow) { _: android.widget.DatePicker?, year: Int, month: Int, day: Int ->
        val dt = DateTime(year, month + 1, day, 0, 0)

        birthdate_edittext.setText(fmt.print(dt))
      }

      // Showing DatePicker using Fragment.
      datePicker.show(supportFragmentManager, null)
    }

    get()
  }

  // Adding back function on Custom ToolBar.
  override fun onOptionsItemSelected(item: MenuItem?): Boolean = when (item!!.itemId) {
      android.R.id.home -> {
        finish()
        true
      }

      else -> super.onOptionsItemSelected(item)
    }

  fun confirm(v: View) {
    if (validate())
      update()
  }

  private fun update() {
    if (checkConnection()) {
      // Startar loading.
      loading(true)

      val customer = Customer()

      val fmt = DateTimeFormat.forPattern("dd/MM/yyyy")
      var birthDate: DateTime? = null
      try {
        // If the text does not match dd/MM/yyyy, for example when it is empty, the exception is
        // swallowed and birthDate stays null.
        birthDate = fmt.parseDateTime( (findViewById<EditText>(R.id.birthdate_edittext)).text.toString() )
      } catch (e: Exception) {
        // Data inválida: fica sem data de nascimento.
      }

      customer.id = sharedPref.id
      // The id and cityId come from stored preferences, not from the form, so the update always
      // targets the logged-in customer.
      customer.cityId = sharedPref.customer.cityId

      customer.name = name_edittext.text.toString()
      customer.birthDate = birthDate
      customer.cpfCnpj = cpfcnpj_edittext.text.toString()
      customer.phone = phone_edittext.text.toString()
      customer.rgIe = rg_edittext.text.toString()
      customer.email = email_edittext.text.toString()

      // An empty password field is still sent here; validate() allows it, and the save below keeps
      // the old login password in that case.
      customer.password = password_edittext.text.toString()

      // The currently stored password is passed alongside the customer, separate from the possibly
      // new one inside customer.password.
      api.updateCustomer(customer, sharedPref.customerLogin.password, {
        loading(false)
        DialogOK(this, getString(R.string.success), getString(R.string.updated_profile_message)) {
          it.dismiss()
          sharedPref.save {
            // After a successful update this keeps the saved login in step with the password just
            // sent; an empty one keeps the current password.
            if (customer.password.isNotEmpty()) customerLogin.password = customer.password
          }
          finish()
        }
      }, {
        loading(false)
        // The failure callback's argument is shown directly as the dialog message, and the screen
        // stays open so the user can retry.
        DialogOK(this, getString(R.string.error), it)
      })
    }
    else {
      DialogOK(this, getString(R.string.no_internet_connection), getString(R.string.no_internet_connection_message))
    }
  }

  private fun get() {
    if (checkConnection()) {
      // Startar loading.
      loading(true)

      api.getCustomer(sharedPref.id, sharedPref.customerLogin, {
        // Terminando loading com sucesso.
        loading(false)

        // Unmasking first makes the length test below count characters without mask symbols: a
        // 14-character value gets the CNPJ mask, anything else (such as 11 characters) the CPF
        // mask.
        it.cpfCnpj = Mask.unmask(it.cpfCnpj)

        // Atualizando possíveis partes editáveis.
        name_edittext.setText(it.name)
        birthdate_edittext.setText(it.birthDate?.toString("dd/MM/yyyy"))

        cpfcnpj_edittext.setMask(getString(if (it.cpfCnpj.length == 14) R.string.mask_cnpj else R.string.mask_cpf))
        cpfcnpj_edittext.setText(it.cpfCnpj)

        rg_edittext.setText(it.rgIe)
        // A phone longer than 10 characters, such as 11, gets the cell-phone mask, otherwise the
        // landline mask.
        phone_edittext.setMask(getString(if (it.phone.length > 10) R.string.mask_cell_phone else R.string.mask_phone))
        phone_edittext.setText(it.phone)

        email_edittext.setText(it.email)
      }, {
        loading(false)
        DialogOK(this, getString(R.string.error), it)
      })
    }
    else {
      DialogOK(this, getString(R.string.no_internet_connection), getString(R.string.no_internet_connection_message))
    }
  }

  /**
   * Checks every field rather than stopping at the first failure, so all errors show at once, and
   * then derives the result from whether any field still carries an error.
   */
  private fun validate(): Boolean {
    // Obtendo texto dentro dos campos.
    val name = name_edittext.text.toString()
    val rg = rg_edittext.text.toString()
    // Read through getText(true) instead of text, and then checked for a length of exactly 10 or
    // 11.
    val phone = phone_edittext.getText(true).toString()
    val email = email_edittext.text.toString()
    val password = password_edittext.text.toString()

    // Verificando campos todos.
    // Verificando nome.
    if (name.isEmpty()) {
      name_edittext.error = getString(R.string.empty_name)
    }
    else if (name.length < 8) {
      name_edittext.error = getString(R.string.invalid_name)
    }

    // Verificando RG.
    if (rg.isEmpty())
      rg_edittext.error = getString(R.string.empty_rgie)

    // Verificando telefone.
    if (phone.isEmpty()) {
      phone_edittext.error = getString(R.string.empty_phone)
    }
    else if (phone.length != 10 && phone.length != 11) {
      phone_edittext.error = getString(R.string.invalid_phone)
    }

    // Verificando e-mail.
    if (email.isEmpty()) {
      email_edittext.error = getString(R.string.empty_email)
    }
    else if (!email.contains('@') || !email.contains('.')) {
      email_edittext.error = getString(R.string.invalid_email)
    }

    // Verificando senha.
    if (password.isNotEmpty() && password.length < 6) {
      password_edittext.error = getString(R.string.invalid_password)
    }

    // Retornando se todos os campos deram certo.
    return (name_edittext.error == null && rg_edittext.error == null && phone_edittext.error == null && email_edittext.error == null && password_edittext.error == null)
  }

  /**
   * Shows the no-connection dialog itself before returning false, so callers only need to stop.
   */
  private fun checkConnection(): Boolean {
    // Se não tivermos conexão.
    return if (!Network(this).isInternetConnected) {
      DialogOK(this, getString(R.string.no_internet_connection), getString(R.string.no_internet_connection_message))
      false
    }
    else
    // Conexão disponível.
      true
  }

  /**
   * Disabling the confirm button while a request runs keeps a second tap from firing another
   * update.
   */
  fun loading(loading: Boolean) {
    if (loading) {
      loading_progressbar.visibility = View.VISIBLE
      confirm_button.isEnabled = false
    }
    else {
      loading_progressbar.visibility = View.INVISIBLE
      confirm_button.isEnabled = true
    }
  }

  private fun noConnectionToast() {
    Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show()
  }
}
