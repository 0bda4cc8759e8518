/*
 * Covers the parking alarm, the panic report, the gratuity code and push messages. The panic tests
 * share panic(), which grants permissions, fakes a GPS fix, logs in and opens the report from the
 * drawer. Each of those tests then answers the photo question in its own way. Alarms,
 * notifications, camera results and location all come from Robolectric shadows, so the tests check
 * what the app schedules, starts or posts.
 */
package br.com.mividor

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.MediaStore
import android.widget.NumberPicker
import android.widget.Switch
import android.widget.TextView
import br.com.mividor.gratuity.GraCode
import br.com.mividor.gratuity.Gratuity
import br.com.mividor.models.Parking
import br.com.mividor.services.MyFirebaseMessagingService
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class ExtrasTest : AppTest() {
    @Test
    fun theAlarmWarnsTheChosenMinutesBeforeTheEndAndTheReceiverSaysTimeIsUp() {
        login().finish()
        val settings = start(AlarmSettings::class.java)
        // Sets the controls directly, and Salvar then stores them in preferences.
        settings.findViewById<Switch>(R.id.alarm_switch).isChecked = true
        settings.findViewById<NumberPicker>(R.id.picker).value = 10
        tap(settings, "Salvar")
        assertEquals(true to 10, pref.isAlarm to pref.time)
        // Puts a parking in preferences, so the Parking screen can confirm it without going
        // through its wizard.
        pref.save { parking = Parking("ABC-1234", 1, 60, 1, null, null, null, 2.0) }
        val parking = start(br.com.mividor.parking.Parking::class.java)
        tap(parking, "Confirmar")
        // The coupon shows the plate without its dash.
        waitFor("the coupon") { dialogText().contains("Placa: ABC1234") }
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.sortedBy { it.triggerAtTime }
        // Two alarms are scheduled. Adding half a minute before the integer division turns a gap
        // of 600000 ms into (600000 + 30000) / 60000 = 10.
        assertEquals(10L, (alarms[1].triggerAtTime - alarms[0].triggerAtTime + 30_000) / 60_000)
        // Firing the later alarm makes the receiver post the times-up notification.
        alarms[1].operation!!.send()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(app.getString(R.string.times_up), shadowOf(notification).contentTitle)
    }

    private fun panic(): PanicSituation {
        // Fine location, camera and storage are granted, so no permission prompt stops the flow;
        // one test revokes storage afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The report's latitude must come back as this value.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).also { it.latitude = -19.4655; it.longitude = -42.5355 })
        val home = login()
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_panic, 0)
        return next(home, PanicSituation::class.java)
    }

    @Test
    fun aPanicReportGoesWithItsPhotoPositionAndDescription() {
        val panic = panic()
        // Sim on the first dialog asks for a photo and starts the camera for a result.
        tap(dialog().window!!.decorView, "Sim")
        val camera = shadowOf(panic).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The output is a content URI, and its path is used here as a file path to write the
        // picture.
        assertEquals("content", output.scheme)
        val photo = File(output.path!!)
        // Writes a small JPEG where the camera would, so the app has a file to attach.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(panic).receiveResult(camera.intent, Activity.RESULT_OK, null)
        assertEquals(null, toast())
        waitFor("the address") { panic.findViewById<TextView>(R.id.address_textview).text == "Rua Diamantina, Ipatinga - MG" }
        tap(panic, "Confirmar")
        // An empty description is refused before the confirmation dialog appears.
        assertEquals(panic.getString(R.string.empty_description), panic.findViewById<TextView>(R.id.description_edittext).error)
        panic.findViewById<TextView>(R.id.description_edittext).text = "Carro arrombado"
        tap(panic, "Confirmar")
        tap(dialog().window!!.decorView, "Sim")
        waitFor("the report") { dialogText() == panic.getString(R.string.panic_situation_message) }
        val report = store.panics.single()
        // The server receives the description, the faked latitude and one photo of the same byte
        // size as the file written.
        assertEquals(Triple("Carro arrombado", -19.4655, photo.length().toInt()), Triple(report.description, report.latitude, report.photos.single().size))
    }

    @Test
    fun thePhotoNeedsBothPermissionsAndAPlaceForTheFile() {
        val panic = panic()
        // With storage denied, Sim requests both permissions and does not start the camera.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val capture = { shadowOf(panic).nextStartedActivityForResult?.intent?.action == MediaStore.ACTION_IMAGE_CAPTURE }
        tap(dialog().window!!.decorView, "Sim")
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(panic).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(false, capture())
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val folder = File(android.os.Environment.getExternalStorageDirectory(), ".temp")
        folder.deleteRecursively()
        // A plain file that takes the name of the .temp folder leaves the photo no place, so the
        // app shows its no-storage toast.
        folder.writeText("")
        panic.findViewById<android.view.View>(R.id.photo_imageview).performClick()
        assertEquals(panic.getString(R.string.none_sd_card) to false, toast() to capture())
        // Removes the file so later tests can use the folder.
        folder.delete()
    }

    @Test
    fun aPanicReportMayGoWithoutAPhoto() {
        val panic = panic()
        // Não skips the photo, and the address still fills in from the position.
        tap(dialog().window!!.decorView, "Não")
        waitFor("the position") { panic.findViewById<TextView>(R.id.address_textview).text.isNotEmpty() }
        panic.findViewById<TextView>(R.id.description_edittext).text = "Motorista ameaçado"
        // The first send fails on a closed port. The same screen then sends again once the proxy
        // is off, and the store keeps only that one report.
        proxy()
        tap(panic, "Confirmar")
        tap(dialog().window!!.decorView, "Sim")
        waitFor("the failure") { dialogText() == "Erro ao estabelecer conexão, verifique sua internet e tente novamente." }
        noProxy()
        tap(panic, "Confirmar")
        tap(dialog().window!!.decorView, "Sim")
        waitFor("the report") { dialogText() == panic.getString(R.string.panic_situation_message) }
        assertEquals(0, store.panics.single().photos.size)
    }

    @Test
    fun aGratuityCodeLetsThePlateOffForTheCitysTime() {
        val home = login()
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_gratuity, 0)
        val code = next(home, GraCode::class.java)
        tap(code, "Avançar")
        // An empty code sets the field error and starts nothing.
        assertEquals(code.getString(R.string.empty_consult_code), code.findViewById<TextView>(R.id.edittext).error)
        type(code.findViewById(R.id.edittext), "1001")
        tap(code, "Avançar")
        val gratuity = next(code, Gratuity::class.java)
        tap(gratuity, "Confirmar")
        waitFor("the result") { dialogText(R.id.plate_textview) == "Placa: JKL-3456" }
        val from = dialogText(R.id.inicio_textview)
        val until = dialogText(R.id.termino_textview)
        // Reads the last five characters as HH:mm. Adding 1440 before the modulo keeps the span
        // right across midnight: 23:50 to 00:05 gives (5 - 1430 + 1440) % 1440 = 15.
        val minutes = { text: String -> text.takeLast(5).split(":").let { it[0].toInt() * 60 + it[1].toInt() } }
        assertEquals(15, (minutes(until) - minutes(from) + 1440) % 1440)
    }

    @Test
    fun aPushMessageBecomesANotificationThatOpensMain() {
        // One message has a title and one has none; the one without a title falls back to the app
        // name.
        for ((extras, title) in listOf(mapOf("title" to "Aviso", "content" to "Rua fechada") to "Aviso", mapOf("content" to "Sem título") to app.getString(R.string.app_name))) {
            val message = Intent("com.google.firebase.MESSAGING_EVENT").apply { extras.forEach { (k, v) -> putExtra(k, v) } }
            // Starts the service with the messaging intent, as the platform would deliver it.
            Robolectric.buildService(MyFirebaseMessagingService::class.java, message).create().startCommand(0, 1)
            // last() picks the notification that this message posted.
            val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
            assertEquals(title to extras["content"], shadowOf(notification).contentTitle to shadowOf(notification).contentText)
            // Tapping the notification opens Main.
            assertEquals(Main::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        }
    }
}
