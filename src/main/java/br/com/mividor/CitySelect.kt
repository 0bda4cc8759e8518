/*
 * Lets the user pick a city from a spinner, save it to shared preferences, and then open login or
 * registration. The spinner is first filled from the local City store. The city list is then
 * fetched from the API, and the result always replaces the local store. The spinner is rebuilt
 * from the server data only when the local store held no cities. A Facebook callback can also log
 * the user in by Facebook user id. On success it saves the returned token and parameters, reloads
 * the local parking tables and opens Home; on failure it sends the user to registration.
 */
package br.com.mividor

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import br.com.mividor.dialog.DialogOK
import br.com.mividor.models.City
import br.com.mividor.models.ParkingFee
import br.com.mividor.models.ParkingLot
import br.com.mividor.models.Region
import br.com.mividor.models.Street
import br.com.mividor.models.StreetBlock
import br.com.mividor.models.Value
import br.com.mividor.register.RegName
import br.com.mividor.utils.API
import br.com.mividor.utils.SharedPref
import br.com.belmenex.blueparkingservice.model.CustomerLogin
import br.com.belmenex.blueparkingservice.util.Network

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult

import kotlinx.android.synthetic.main.activity_cityselect.*

class CitySelect : AppCompatActivity() {

    internal val sharedPref: SharedPref by lazy { SharedPref(this) }
    // Lazy, so the token, time zone and v2 values are read from preferences once, on first use.
    // Values saved afterwards, such as the token stored by the Facebook login, are not seen by
    // this instance.
    private val api: API by lazy {
        API(this, getString(R.string.url), sharedPref.token, sharedPref.timeZone, sharedPref.v2)
    }
    // Created eagerly so it is ready when facebookLogin registers the button callback with it.
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cityselect)
        facebook_login_button.visibility = View.GONE
        listLocalCities()
    }

    fun login(v: View) {
        if (next())
            startActivity(Intent(this, Login::class.java))
    }

    fun register(v: View) {
        if (next())
            startActivity(Intent(this, RegName::class.java))
    }

    // Succeeds only when a real city is chosen, because the placeholder entry has id 0. The id is
    // written into the login, password-recovery and customer records, so each later flow sends the
    // same city. On failure it shows a toast and returns false, so login and register do not
    // navigate.
    fun next(): Boolean {
        return if (cities_spinner.selectedItem != null && (cities_spinner.selectedItem as City).id != 0L) {
            (cities_spinner.selectedItem as City).run {
                sharedPref.save {
                    customerLogin.cityId = this@run.id
                    passwordRecovery.cityId = this@run.id
                    customer.cityId = this@run.id
                    extra.cityName = this@run.fullName
                    v2.city = this@run.name
                    v2.isV3 = this@run.isV3
                }
            }
            true
        } else {
            Toast.makeText(this, getString(R.string.empty_city), Toast.LENGTH_SHORT).show()
            false
        }
    }

    // When load is false, only the local store is refreshed and the spinner built from the cache
    // is left as it is. A missing connection and a failed request both end in the same toast.
    private fun listCities(load: Boolean) {
        if (checkConnection())
            api.listCities({
                // The old rows are cleared before adding, so cities the server no longer returns
                // do not linger.
                City.deleteAll()
                City.add(it)
                if (load) {
                    it.sortedBy { it.fullName }.run {
                        // Placeholder at index 0 with id 0, which next() rejects.
                        arrayListOf(City(0, "Selecione a Cidade", "", false)).apply {
                            addAll(this@run)
                        }
                    }.also {
                        cities_spinner.adapter = ArrayAdapter(this, R.layout.list_item, it)
                        // This build is locked to the city configured in resources
                        if (getString(R.string.app_name) == "Estar Digi") {
                            cities_spinner.isEnabled = false
                            // toLong throws if the city_id resource is not a plain number.
                            cities_spinner.setSelection(City.position(it, getString(R.string.city_id).toLong()))
                        } else {
                            // Reselects the city saved by an earlier next() call.
                            cities_spinner.setSelection(City.position(it, sharedPref.customerLogin.cityId))
                        }
                    }
                }
            }, {
                toastNoConnection()
            })
        else
            toastNoConnection()
    }

    // The list always starts with the placeholder. For example, three cached cities give a size of
    // 4, so listCities(false) only refreshes the cache. An empty cache gives a size of 1, so
    // listCities(true) also builds the spinner from the server.
    private fun listLocalCities() {
        try {
            City.list()
                    .sortedBy { it.fullName }.run {
                        arrayListOf(City(0, "Selecione a Cidade", "", false)).apply {
                            addAll(this@run)
                        }
                    }
                    .also {
                        if (it.isNotEmpty()) {
                            cities_spinner.adapter = ArrayAdapter(this, R.layout.list_item, it)
                            // This build is locked to the city configured in resources
                            if (getString(R.string.app_name) == "Estar Digi") {
                                cities_spinner.isEnabled = false
                                cities_spinner.setSelection(City.position(it, getString(R.string.city_id).toLong()))
                            } else {
                                cities_spinner.setSelection(City.position(it, sharedPref.customerLogin.cityId))
                            }
                        }
                        // Only the placeholder entry means no cities are cached yet
                        listCities(it.size == 1)
                    }
        } catch (e: Exception) {
            // Any exception thrown while reading the cache or setting up the spinner lands here.
            // Because listCities is called inside the try, the server refresh is skipped in that
            // case.
            DialogOK(this, getString(R.string.error), getString(R.string.no_connection)) {
                it.dismiss()

            }
        }
    }

    private fun facebookLogin() {
        facebook_login_button.setPermissions(listOf("public_profile", "email"))
        facebook_login_button.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // The Facebook user id alone is passed on as the credential for the API login.
                loginResult.accessToken.userId.run {
                    login(this)
                }
            }

            override fun onCancel() {
                Toast.makeText(this@CitySelect, getString(R.string.facebook_cancel), Toast.LENGTH_SHORT).show()
            }

            override fun onError(exception: FacebookException) {
                Toast.makeText(this@CitySelect, getString(R.string.no_connection), Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun login(facebookId: String) {
        // The first two fields are empty. The city comes from the preference saved by next(), and
        // the version is a fixed string.
        CustomerLogin("", "", sharedPref.customerLogin.cityId, "5.2.16", facebookId).apply {
            api.login(this, {
                // Copies the user id, token, time zone and the parameter flags and terms into
                // preferences. The !! throws if the response has no parameters.
                sharedPref.save {
                    id = it.user.id
                    customerLogin.facebookId = facebookId
                    token = it.accessToken
                    timeZone = it.timeZone
                    it.parameters!!.apply {
                        vehicleTypeRequired = vehicleTypeRequiredParking
                        regionRequired = regionRequiredParking
                        streetRequired = streetRequiredParking
                        parkingLotRequired = parkingLotRequiredParking
                        blockRequired = blockRequiredParking
                        this@save.allowGratuity = this.allowGratuity
                        this@save.allowLeaveParkingLot = this.allowLeaveParkingLot
                        this@save.allowAutomaticDebit = this.allowAutomaticDebit
                        this@save.allowPanicSituation = this.allowPanicSituation
                        this@save.automaticDebitTerms = this.automaticDebitTerms
                        this@save.registerCardTerms = this.registerCardTerms
                        this@save.panicSituationTerms = this.panicSituationTerms
                        this@save.vehicleTypes = this.vehicleTypes
                    }
                }
                // Each table is cleared before refilling, so data left from a previous login does
                // not remain. Fees and values are added only when the response includes them.
                ParkingFee.deleteAll()
                it.parameters!!.parkingFees?.also {
                    ParkingFee.add(it)
                }
                Value.deleteAll()
                it.parameters!!.values?.also {
                    Value.add(it)
                }
                Region.deleteAll()
                // This reads the flag saved just above, so the save must come first. When a flag
                // is true, the matching list must be non-null or the !! throws.
                if (sharedPref.regionRequired) {
                    Region.add(it.parameters!!.regions!!)
                }
                Street.deleteAll()
                if (sharedPref.streetRequired) {
                    Street.add(it.parameters!!.streets!!)
                }
                StreetBlock.deleteAll()
                if (sharedPref.blockRequired) {
                    StreetBlock.add(it.parameters!!.streetBlocks!!)
                }
                ParkingLot.deleteAll()
                if (sharedPref.parkingLotRequired) {
                    ParkingLot.add(it.parameters!!.parkingLots!!)
                }
                startActivity(Intent(this@CitySelect, Home::class.java))
            }, {
                // On the error callback, the user is treated as not yet registered. The Facebook
                // id is stored on the customer record for the registration screens, and this
                // activity is finished.
                DialogOK(this@CitySelect, getString(R.string.register), getString(R.string.facebook_register_message)) {
                    it.dismiss()
                    sharedPref.save { customer.facebookId = facebookId }
                    startActivity(Intent(this@CitySelect, RegName::class.java))
                    finish()
                }
            })
        }
    }

    private fun checkConnection(): Boolean {
        // Shows a dialog and returns false when there is no internet. listCities then also shows
        // its no-connection toast.
        return if (!Network(this).isInternetConnected) {
            DialogOK(this, getString(R.string.no_internet_connection), getString(R.string.no_internet_connection_message))
            false
        } else {
            true
        }
    }

    private fun toastNoConnection() {
        Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show()
    }
}
