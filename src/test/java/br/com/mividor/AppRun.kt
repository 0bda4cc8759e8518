package br.com.mividor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The app as its host starts it: Robolectric creates Main from the launcher intent and brings up
 * each screen that the app opens, against the server that the app's `url` names. With
 * -Dapp.city, -Dapp.cpf and -Dapp.password it also picks the city and logs in. It prints what
 * each screen shows. Not a test: run it with the README's command.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    /**
     * 150 rounds of 20 ms give the server about three seconds to answer and post to the main
     * looper.
     */
    private fun settle() = repeat(150) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        fun walk(view: View) {
            if (!view.isShown) return
            // Spinner comes before ViewGroup because a Spinner is a ViewGroup. Listing its adapter
            // shows every choice, not just the selected one. Hidden views and their children are
            // skipped.
            when (view) {
                is Spinner -> println("[${(0 until view.adapter.count).joinToString(" | ") { view.adapter.getItem(it).toString() }}]")
                is TextView -> if (view.text.isNotBlank()) println(view.text)
                is ViewGroup -> for (i in 0 until view.childCount) walk(view.getChildAt(i))
            }
        }
        walk(activity.window.decorView)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { println("-- dialog"); walk(it.window!!.decorView) }
        ShadowToast.getTextOfLatestToast()?.let { println("-- toast: $it") }
    }

    private fun follow(from: Activity): Activity {
        settle()
        // The chain ends when a screen starts nothing within the settle time, and that screen is
        // returned.
        val intent: Intent = shadowOf(from).nextStartedActivity ?: return from
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // Each screen may start another at once, such as Main starting CitySelect, so this
        // recurses.
        return follow(Robolectric.buildActivity(type, intent).setup().get())
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            .setClassName(app, Main::class.java.name)
        var screen = follow(Robolectric.buildActivity(Main::class.java, launch).setup().get())
        show(screen)
        // Without app.city the run stops after printing the first screen.
        val city = System.getProperty("app.city") ?: return
        val spinner = screen.findViewById<Spinner>(R.id.cities_spinner)
        // first throws when no listed city has exactly that name.
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString() == city })
        (screen as CitySelect).login(spinner)
        screen = follow(screen)
        // A missing property leaves the field empty.
        screen.findViewById<TextView>(R.id.cpfcnpj_edittext).text = System.getProperty("app.cpf", "")
        screen.findViewById<TextView>(R.id.password_edittext).text = System.getProperty("app.password", "")
        (screen as Login).login(spinner)
        screen = follow(screen)
        show(screen)
        // Home's timer is stopped, as AppTest does after each test.
        Home.Timer.stop()
    }
}
