/*
 * Startup activity that chooses the first screen. It subscribes to push messages, prepares the
 * local database and stores the device serial, then opens city selection, the login screen, or
 * runs an automatic login. A successful automatic login saves the session and parameter flags to
 * SharedPref, rebuilds the cached parking tables, and opens Home. The lazy api reads token,
 * timeZone and v2 from sharedPref on first use, which is inside login() before any new values are
 * saved.
 */
package br.com.mividor

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.models.ParkingFee
import br.com.mividor.models.ParkingLot
import br.com.mividor.models.Region
import br.com.mividor.models.Street
import br.com.mividor.models.StreetBlock
import br.com.mividor.models.Value
import br.com.mividor.utils.API
import br.com.mividor.utils.SharedPref
import br.com.belmenex.blueparkingservice.model.CustomerLogin
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.messaging.FirebaseMessaging
import com.orm.SugarContext

class Main : AppCompatActivity() {

    internal val sharedPref by lazy { SharedPref(this) }

    private val api by lazy { API(this, getString(R.string.url), sharedPref.token, sharedPref.timeZone, sharedPref.v2) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.firebase_topic))
        // The security provider is updated only on KitKat. If that throws, the activity closes
        // without opening another screen.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
            try { ProviderInstaller.installIfNeeded(this) }catch(e: Exception){finish(); return}
        // Sugar must be initialised before login() calls deleteAll and add on the model tables.
        SugarContext.init(this)
        val serialNumber = Build.SERIAL
        sharedPref.save { v2.serialNumber = serialNumber }
        // A cityId of 0 means no city has been chosen yet. This is checked before any stored
        // credentials.
        if (sharedPref.customerLogin.cityId == 0L) {
            startActivity(Intent(this, CitySelect::class.java))
            finish()
        }
        else if ((sharedPref.customerLogin.cpfCnpj.isNotEmpty() && sharedPref.savePassword) || sharedPref.customerLogin.facebookId.isNotEmpty()) login()
        else {
            startActivity(Intent(this, Login::class.java))
            finish()
        }
    }

    /**
     * Runs only when a cpfCnpj is stored with savePassword set, or when a facebookId is stored.
     */
    private fun login() {
        val loginRequest = CustomerLogin(sharedPref.customerLogin.cpfCnpj, sharedPref.customerLogin.password, sharedPref.customerLogin.cityId, "5.2.16", sharedPref.customerLogin.facebookId)
        api.login(loginRequest, { result ->
            sharedPref.save {
                // A stored cpfCnpj is kept. An empty one, as with a login by facebookId alone, is
                // filled from the server reply.
                if(customerLogin.cpfCnpj.isEmpty()) customerLogin.cpfCnpj = result.user.cpfCnpj
                customerLogin.version = loginRequest.version
                customerLogin.email = result.user.email
                id = result.user.id
                token = result.accessToken
                timeZone = result.timeZone
                v2.version = loginRequest.version
                // Every parameters access asserts non-null, so the reply must carry parameters for
                // the success path to finish.
                vehicleTypeRequired = result.parameters!!.vehicleTypeRequiredParking
                regionRequired = result.parameters!!.regionRequiredParking
                streetRequired = result.parameters!!.streetRequiredParking
                parkingLotRequired = result.parameters!!.parkingLotRequiredParking
                blockRequired = result.parameters!!.blockRequiredParking
                allowGratuity = result.parameters!!.allowGratuity
                allowLeaveParkingLot = result.parameters!!.allowLeaveParkingLot
                allowAutomaticDebit = result.parameters!!.allowAutomaticDebit
                allowPanicSituation = result.parameters!!.allowPanicSituation
                automaticDebitTerms = result.parameters!!.automaticDebitTerms
                registerCardTerms = result.parameters!!.registerCardTerms
                panicSituationTerms = result.parameters!!.panicSituationTerms
                vehicleTypes = result.parameters!!.vehicleTypes
            }
            // Each table is cleared before it is refilled, so no rows from an earlier login
            // remain. Fees and values are refilled only when the reply includes them.
            ParkingFee.deleteAll()
            if(result.parameters!!.parkingFees != null) ParkingFee.add(result.parameters!!.parkingFees!!)
            Value.deleteAll()
            if(result.parameters!!.values != null) Value.add(result.parameters!!.values!!)
            Region.deleteAll()
            // Regions, streets, blocks and lots are stored only when the flag just saved is true,
            // and the list must then be present. Otherwise the table stays empty.
            if(sharedPref.regionRequired) Region.add(result.parameters!!.regions!!)
            Street.deleteAll()
            if(sharedPref.streetRequired) Street.add(result.parameters!!.streets!!)
            StreetBlock.deleteAll()
            if(sharedPref.blockRequired) StreetBlock.add(result.parameters!!.streetBlocks!!)
            ParkingLot.deleteAll()
            if(sharedPref.parkingLotRequired) ParkingLot.add(result.parameters!!.parkingLots!!)
            startActivity(Intent(this, Home::class.java))
            finish()
        }, {
            // On failure nothing has been saved. The user is sent to the login screen, and finish
            // keeps Main off the back stack.
            startActivity(Intent(this, Login::class.java))
            finish()
        })
    }

}
