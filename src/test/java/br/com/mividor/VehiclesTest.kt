/*
 * Drives the vehicle screens end to end through AppTest's helpers and checks each result in three
 * places: the screen, the app's local Vehicle list, and the in-memory server store reached through
 * store and maria. The first test walks the registration wizard from Home's prompt through type,
 * description, plate type, plate, confirmation and the final form. The second removes a vehicle
 * from the Vehicles list, and the third moves a plate to another account before login.
 */
package br.com.mividor

import android.widget.GridView
import android.widget.TextView
import br.com.mividor.models.Vehicle
import br.com.mividor.registervehicle.RegVehDescription
import br.com.mividor.registervehicle.RegVehPlate
import br.com.mividor.registervehicle.RegVehPlateConfirm
import br.com.mividor.registervehicle.RegVehPlateType
import br.com.mividor.registervehicle.RegVehVehicleType
import br.com.mividor.registervehicle.RegisterVehicle
import br.com.mividor.registervehicle.Vehicles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class VehiclesTest : AppTest() {
    /**
     * Fills the two plate fields and advances; it serves both the plate screen and its
     * confirmation, which share these field ids.
     */
    private fun plate(screen: android.app.Activity, letters: String, numbers: String) {
        type(screen.findViewById(R.id.letters_edittext), letters)
        type(screen.findViewById(R.id.numbers_edittext), numbers)
        tap(screen, "Avançar")
    }

    @Test
    fun aVehicleRegisteredThroughTheWizardIsStoredHereAndOnTheServerAndShowsInHome() {
        val home = login()
        waitFor("the offer to register one") { dialogText() == home.getString(R.string.register_vehicle_question) }
        tap(dialog().window!!.decorView, "Sim")
        val kind = next(home, RegVehVehicleType::class.java)
        tapItem(kind.findViewById(R.id.gridview), "Moto")
        val description = next(kind, RegVehDescription::class.java)
        type(description.findViewById(R.id.edittext), "Moto azul")
        tap(description, "Avançar")
        val plateType = next(description, RegVehPlateType::class.java)
        tapItem(plateType.findViewById(R.id.gridview), "Mercosul")
        val plate = next(plateType, RegVehPlate::class.java)
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so flags such as caps mode don't
        // affect the comparison.
        val text = { screen: android.app.Activity -> screen.findViewById<TextView>(R.id.letters_edittext).inputType and android.text.InputType.TYPE_MASK_CLASS }
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, text(plate))
        plate(plate, "BRA", "2E19")
        val confirm = next(plate, RegVehPlateConfirm::class.java)
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, text(confirm))
        // A second part that differs from the first entry (2E18 against 2E19) must keep the wizard
        // on this screen, with the error on the numbers field.
        plate(confirm, "BRA", "2E18")
        assertEquals(confirm.getString(R.string.different_plate), confirm.findViewById<TextView>(R.id.numbers_edittext).error)
        plate(confirm, "BRA", "2E19")
        val register = next(confirm, RegisterVehicle::class.java)
        assertEquals("BRA-2E19", register.findViewById<TextView>(R.id.plate_edittext).text.toString())
        tap(register, "Confirmar")
        waitFor("the vehicle saved") { dialogText() == register.getString(R.string.register_vehicle_message) }
        // The store keys plates by letters and digits only (Store.plate), so the vehicle shown as
        // BRA-2E19 is looked up as BRA2E19; 2 is the type id expected for Moto.
        assertEquals(2L to "Moto azul", maria.vehicles["BRA2E19"]!!.let { it.vehicleTypeId to it.description })
        // A fresh Home must still list the new plate, which shows the vehicle outlived the wizard.
        val again = start(Home::class.java)
        item(again.findViewById<GridView>(R.id.vehicles_gridview), "BRA-2E19")
    }

    @Test
    fun theVehiclesScreenListsTheVehiclesAndRemovesOne() {
        vehicle("ABC1234")
        vehicle("DEF5678", 2, "Moto")
        // Logs in and then closes Home, so the Vehicles screen is started on its own.
        login().finish()
        val vehicles = start(Vehicles::class.java)
        val grid = vehicles.findViewById<GridView>(R.id.vehicles_gridview)
        contextMenu(item(grid, "DEF-5678"), "Excluir")
        // Waits because the removal finishes only after the menu tap; the server's vehicle map
        // keeps insertion order, so the remaining key list can be compared exactly.
        waitFor("the removal") { Vehicle.list().size == 1 }
        assertEquals(listOf("ABC1234"), maria.vehicles.keys.toList())
        assertEquals(listOf("ABC-1234"), (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as Vehicle).plate })
    }

    @Test
    fun aVehicleNowOwnedByAnotherAccountIsDroppedWithADialog() {
        vehicle("ABC1234")
        vehicle("DEF5678")
        // register needs an existing city id, an 11- or 14-digit CPF/CNPJ and a non-empty
        // password, or it throws Refusal.
        val other = store.register(br.com.belmenex.blueparkingservice.model.Customer(cityId = 1, cpfCnpj = "11144477735", password = "1"))
        // saveVehicle first removes the plate from every account of the same city, so DEF5678
        // leaves maria's vehicles before she logs in.
        store.saveVehicle(other, maria.vehicles["DEF5678"]!!)
        val home = login()
        // Because the plate now belongs to another account, login must show a dialog that names it
        // and keep only ABC-1234, both locally and in the grid.
        waitFor("the dialog") { dialogText().contains("DEF-5678") }
        assertEquals(listOf("ABC-1234"), Vehicle.list().map { it.plate })
        assertTrue(home.findViewById<GridView>(R.id.vehicles_gridview).adapter.count == 1)
    }
}
