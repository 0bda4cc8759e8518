/*
 * Counts app launches in SharedPref and, once the count reaches three, shows a rating dialog on
 * every launch until the user answers. Accepting marks the app as evaluated and opens the store
 * page. Declining resets the count, so the prompt returns on the third launch after that.
 */
package br.com.mividor.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import br.com.mividor.R
import br.com.mividor.dialog.DialogRate

object AppRate {

    private const val LAUNCHES_UNTIL_PROMPT = 3

    fun appLaunched(context: Context) {
        val pref = SharedPref(context)
        // Once evaluated, launches are neither counted nor prompted again.
        if (pref.isEvaluated) return
        pref.save {
            count++
        }
        if (pref.count >= LAUNCHES_UNTIL_PROMPT) showRateDialog(context, pref)
    }

    private fun showRateDialog(context: Context, pref: SharedPref) {
        val packageName = context.packageName
        DialogRate(context,
                context.getString(R.string.evaluate),
                context.getString(R.string.evaluate_message),
                { pref.isEvaluated = true; pref.save(); try { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(String.format(context.getString(R.string.market_intent), packageName)))) } catch (anfe: ActivityNotFoundException) { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(String.format(context.getString(R.string.market_url), packageName)))) }; it.dismiss() }
        ) { pref.save { count = 0 }; it.dismiss() }
    }

}
