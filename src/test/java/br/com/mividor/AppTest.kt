package br.com.mividor

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import br.com.belmenex.blueparkingservice.model.CustomerVehicle
import br.com.belmenex.blueparkingservice.model.Parking
import br.com.mividor.models.City
import br.com.mividor.models.Vehicle
import br.com.mividor.utils.Mask
import br.com.mividor.utils.SharedPref
import com.koushikdutta.async.http.AsyncSocketMiddleware
import com.koushikdutta.ion.Ion
import com.orm.SugarContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Drives the app's real screens against the stub server, as a user would. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val app get() = RuntimeEnvironment.getApplication()
    protected val pref get() = SharedPref(app)
    protected val store get() = StubServer.store

    @Before
    fun startServer() {
        StubServer.start()
        // The store is reset after start, so every test begins from the same accounts whether or
        // not the server was already running.
        StubServer.reset()
        // Sugar must be up before Vehicle, Card or City is read or written.
        SugarContext.init(app)
        // What SharedPref holds in memory lasts as long as the process, which the tests share.
        (SharedPref::class.java.getDeclaredField("memory").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Lets every request of this test answer here, so that none answers into the next test. */
    @After
    fun endRequests() {
        val ion = Ion.getDefault(app)
        // The field is read under the Ion instance's lock because Ion's own thread changes it
        // while requests run.
        val inFlight = Ion::class.java.getDeclaredField("inFlight").apply { isAccessible = true }
        // A request is done only once its callback has run on the main looper.
        waitFor("the requests to end") { synchronized(ion) { (inFlight.get(ion) as Map<*, *>).keys.toList() }.sumOf { ion.getPendingRequestCount(it) } == 0 }
        // The proxy stays on until every request has ended, so none that the test meant to fail
        // reaches the server.
        noProxy()
        Home.Timer.stop()
    }

    /** Sends the app's requests through a proxy on the port, until the test ends; a closed port is no connection. */
    protected fun proxy(port: Int = java.net.ServerSocket(0).use { it.localPort }) {
        Ion.getDefault(app).configure().proxy("127.0.0.1", port)
        // Sockets still open to the server would go round the proxy.
        val pool = AsyncSocketMiddleware::class.java.getDeclaredField("connectionInfo").apply { isAccessible = true }
        (pool.get(Ion.getDefault(app).httpClient.socketMiddleware) as MutableMap<*, *>).clear()
    }

    /** Sends the app's requests straight to the server again. */
    protected fun noProxy() = Ion.getDefault(app).configure().disableProxy()

    /** Idles the main looper until the condition holds; Ion answers from its own thread. */
    protected fun waitFor(what: String, condition: () -> Boolean) {
        // After 15 seconds the test fails, naming what it waited for.
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            // idleFor also moves the looper clock, so messages delayed by up to 20 ms run each
            // round.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "waited in vain for $what" }
            // The real sleep gives Ion's thread time to answer, which idling alone does not.
            Thread.sleep(20)
        }
    }

    /**
     * setup runs create, start and resume, and a null intent gets Robolectric's default one.
     */
    protected fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get()

    /** Brings up the activity that `from` started last, as Android would. */
    protected fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // nextStartedActivity removes the intent it returns, so each started activity is taken
        // once.
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("${from.javaClass.simpleName} started nothing", intent)
        assertEquals(type.name, intent.component!!.className)
        return start(type, intent)
    }

    protected fun <T : Activity> waitNext(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        // The intent is kept when first seen, since asking again would give the next one or null.
        waitFor("${type.simpleName} to start") { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        assertEquals(type.name, intent!!.component!!.className)
        return start(type, intent)
    }

    /** Taps the view showing the text, as its android:onClick or listener handles it. */
    protected fun tap(root: View, text: String) {
        // Only shown views match, so a hidden view with the same text is skipped.
        val view = find(root) { it is TextView && it.text.toString() == text && it.isShown }
        assertNotNull("no \"$text\" on screen", view)
        view!!.performClick()
        // Idling runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun tap(activity: Activity, text: String) = tap(activity.window.decorView, text)

    /** Types the text one character at a time at the end of the field, as a keyboard does. */
    protected fun type(field: TextView, text: String) {
        // Clearing and then appending fires the field's text watchers once per character, as
        // typing does. A single assignment would fire them once.
        field.text = ""
        text.forEach { (field.text as android.text.Editable).append(it) }
    }

    /** The child of a list or grid that shows the text. */
    protected fun item(list: android.widget.AdapterView<*>, text: String): View {
        // The list fills only after the server answers, hence the wait.
        waitFor("\"$text\" in the list") { find(list) { it is TextView && it.text.toString() == text } != null }
        // Only laid-out children are searched, so the item must be on screen.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { child -> find(child) { it is TextView && it.text.toString() == text } != null }
    }

    protected fun tapItem(list: android.widget.AdapterView<*>, text: String) {
        val child = item(list, text)
        val position = list.getPositionForView(child)
        // The item id comes from the adapter, as a real tap passes it.
        list.performItemClick(child, position, list.adapter.getItemId(position))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types into a wizard step's field, and its confirmation when it has one, and goes on. */
    protected fun step(screen: Activity, text: String, confirm: String? = null) {
        type(screen.findViewById(R.id.edittext), text)
        confirm?.let { type(screen.findViewById(R.id.confirm_edittext), it) }
        tap(screen, "Avançar")
    }

    protected fun find(root: View, match: (View) -> Boolean): View? {
        if (match(root)) return root
        // Depth-first, so the first match in view order wins.
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), match)?.let { return it }
        return null
    }

    protected fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Long-presses a view and picks an item of the context menu that it opens. */
    protected fun contextMenu(view: View, item: String) {
        view.performLongClick()
        val list = (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView
        val position = (0 until list.adapter.count).firstOrNull { list.adapter.getItem(it).toString() == item }
        assertNotNull("no \"$item\" in the menu", position)
        list.performItemClick(null, position!!, list.adapter.getItemId(position))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * This is empty when there is no dialog or no such view, so waitFor can poll it before any
     * dialog is up.
     */
    protected fun dialogText(id: Int = R.id.message_textview): String = ShadowDialog.getLatestDialog()?.findViewById<TextView>(id)?.text?.toString().orEmpty()

    protected fun toast(): String? = ShadowToast.getTextOfLatestToast()

    protected fun choose(spinner: Spinner, text: String) {
        // first throws when no entry has the text.
        val position = (0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString() == text }
        spinner.setSelection(position)
    }

    /** Maria's account in the store, where tests set up what the server already knows. */
    protected val maria get() = store.accounts.first { it.customer.cpfCnpj == "52998224725" }

    /** A vehicle of Maria's on the server and, as when she registered it here, on the device. */
    protected fun vehicle(plate: String, type: Long = 1, description: String = "Gol") {
        // The server keeps the plate unmasked and the device keeps it masked: ABC1234 and
        // ABC-1234.
        store.saveVehicle(maria, CustomerVehicle().also { it.plate = plate; it.vehicleTypeId = type; it.description = description })
        Vehicle.add(Vehicle("52998224725", "", Mask.plate(plate), type, description, false))
    }

    /**
     * Region 1 and vehicle type 1 are fixed. The lot stays null unless one is given.
     */
    protected fun parked(plate: String, minutes: Int = 60, lot: Long? = null) = store.park(maria, Parking().also {
        it.plate = plate; it.minutes = minutes; it.regionId = 1; it.vehicleTypeId = 1; it.parkingLotId = lot
    })

    /** Logs in through the app's own screens: Main, city selection, login. */
    protected fun login(city: String = "Ipatinga", cpfCnpj: String = "52998224725", password: String = "123456"): Home {
        // Main starts CitySelect without waiting for the server, so next suffices here.
        val select = next(start(Main::class.java), CitySelect::class.java)
        val spinner = select.findViewById<Spinner>(R.id.cities_spinner)
        // The spinner is filled from the cities saved on the device once the server sends them.
        waitFor("the city list") { City.list().isNotEmpty() }
        choose(spinner, city)
        tap(select, "Entrar")
        val login = next(select, Login::class.java)
        login.findViewById<TextView>(R.id.cpfcnpj_edittext).text = cpfCnpj
        login.findViewById<TextView>(R.id.password_edittext).text = password
        tap(login, "Entrar")
        // Home starts only after the server answers the login, so this must wait.
        return waitNext(login, Home::class.java)
    }
}
