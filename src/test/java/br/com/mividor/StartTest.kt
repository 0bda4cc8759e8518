package br.com.mividor

import android.view.View
import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun withNoCityStoredMainOpensTheCitySelection() {
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(CitySelect::class.java.name, next.component!!.className)
        val select = Robolectric.buildActivity(CitySelect::class.java, next).setup().get()
        assertEquals(View.VISIBLE, select.findViewById<Spinner>(R.id.cities_spinner).visibility)
    }
}
