/*
 * Runs the app's HTTP calls with Ion and reports each result through a success or fail callback.
 * url is joined directly to the action name and a trailing slash, so url "base/" and name "ticket"
 * give "base/ticket/". post, get and getList send token as the Authorization header and share one
 * rule. Status 200 or 204 succeeds, any other status becomes ErrorDetails through parseStatus, and
 * an exception shows a toast with connectionError. check and getBitmap report only success or
 * failure. The instance keeps no request state, so API creates a new one per call.
 */
package br.com.belmenex.blueparkingservice

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast

import br.com.belmenex.blueparkingservice.model.Error
import br.com.belmenex.blueparkingservice.model.ErrorDetails

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.Response

/**
 * HTTP Ion request to external configured API
 * @property context Calling context
 * @property url Complete URL of API, including subcontext
 * @property token Authorization header value.
 */
class BaseAPI(
        var context: Context,
        var url: String,
        var token: String) {
    /**
     * Shared with API.postPhoto, which reads its multipart reply with the same rules.
     */
    companion object {
        /** Shown, and handed to fail, when a request can't reach the server. */
        const val connectionError = "Erro ao estabelecer conexão, verifique sua internet e tente novamente."

        /**
         * Maps a non-success status to a user message. 401, 403 and 404 get fixed texts whatever
         * the body holds. Any other code reads the body as Error: a non-empty coupon passes both
         * message and coupon, otherwise a non-empty message is passed alone, otherwise a generic
         * unknown-error text is used.
         */
        fun parseStatus(code: Int, result: JsonObject?): ErrorDetails {
            return when (code) {
                401 -> ErrorDetails("Token expirada. Faça login novamente.")
                403 -> ErrorDetails("Você não tem permissão para executar essa ação.")
                404 -> ErrorDetails("Não encontrado.")
                else -> {
                    val gson: Gson = GsonBuilder().create()
                    // result may be null, as for an empty body; it then reads as an empty Error.
                    val error = gson.fromJson(result, Error::class.java) ?: Error()
                    // Coupon is checked first, so a reply with a coupon keeps it even when its
                    // message is empty or null.
                    if (error.error?.coupon != null && error.error?.coupon!!.isNotEmpty()) {
                        ErrorDetails(error.error!!.message, error.error!!.coupon)
                    } else if (error.error?.message != null && error.error?.message!!.isNotEmpty()) {
                        ErrorDetails(error.error!!.message)
                    } else {
                        ErrorDetails("Erro desconhecido.")
                    }
                }
            }
        }
    }


    /**
     * HTTP method POST
     */
    fun post(name: String, data: JsonObject, success: (JsonObject) -> Unit, fail: (ErrorDetails) -> Unit) {
        // Sends data as the JSON body; the 150_000 timeout is in milliseconds, i.e. 150 seconds.
        Ion.with(context)
                .load("POST", url + name + "/")
                .setTimeout(150_000)
                .setHeader("Authorization", token)
                .setHeader("Content-Type", "application/json")
                .setJsonObjectBody(data)
                .asJsonObject().withResponse().setCallback(object: FutureCallback<Response<JsonObject>> {
                    override fun onCompleted(e: Exception?, response: Response<JsonObject>?) {
                        if (e == null) {
                            if (response!!.headers.code() == 200 || response.headers.code() == 204) {
                                success(response.result)
                            } else {
                                fail(parseStatus(response.headers.code(), response.result))
                            }
                        } else {
                            Toast.makeText(context, connectionError, Toast.LENGTH_SHORT).show()
                            fail(ErrorDetails(connectionError))
                        }
                    }
                })
    }

    /**
     * HTTP method GET to check connection on server
     */
    fun check(name: String, success: () -> Unit, fail: () -> Unit) {
        // Sends no Authorization header, and only 204 counts as reachable; a 200 reply, any other
        // code or an exception all go to fail, with no toast.
        Ion.with(context)
                .load("GET", "$url$name/")
                .setTimeout(150_000)
                .setHeader("Content-Type", "application/json")
                .asJsonObject().withResponse()
                .setCallback(object: FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, response: Response<JsonObject>?) {
                if (e == null) {
                    if (response!!.headers.code() == 204) {
                        success()
                    } else {
                        fail()
                    }
                } else {
                    fail()
                }
            }
        })
    }

    /**
     * HTTP method GET
     */
    fun get(name: String, success: (JsonObject) -> Unit, fail: (ErrorDetails) -> Unit) {
        // Any exception is reported as the connection error, including a reply that Ion can't read
        // as a JSON object.
        Ion.with(context)
                .load("GET", "$url$name/")
                .setTimeout(150_000)
                .setHeader("Authorization", token)
                .setHeader("Content-Type", "application/json")
                .asJsonObject().withResponse()
                .setCallback(object: FutureCallback<Response<JsonObject>> {
                    override fun onCompleted(e: Exception?, response: Response<JsonObject>?) {
                        if (e == null) {
                            if (response!!.headers.code() == 200 || response.headers.code() == 204) {
                                success(response.result)
                            } else {
                                fail(parseStatus(response.headers.code(), response.result))
                            }
                        } else {
                            Toast.makeText(context, connectionError, Toast.LENGTH_SHORT).show()
                            fail(ErrorDetails(connectionError))
                        }
                    }
                })
    }

    /**
     * HTTP method GET for array
     */
    fun getList(name: String, success: (JsonArray) -> Unit, fail: (ErrorDetails) -> Unit) {
        // Same as get, except that the reply is read as a JsonArray for list endpoints.
        Ion.with(context)
                .load("GET", "$url$name/")
                .setTimeout(150_000)
                .setHeader("Authorization", token)
                .setHeader("Content-Type", "application/json")
                .asJsonArray().withResponse()
                .setCallback(object: FutureCallback<Response<JsonArray>> {
                    override fun onCompleted(e: Exception?, response: Response<JsonArray>?) {
                        if (e == null) {
                            if (response!!.headers.code() == 200 || response.headers.code() == 204) {
                                success(response.result)
                            } else {
                                // An array body can't be read as an Error, so none is read.
                                fail(parseStatus(response.headers.code(), null))
                            }
                        } else {
                            Toast.makeText(context, connectionError, Toast.LENGTH_SHORT).show()
                            fail(ErrorDetails(connectionError))
                        }
                    }
                })
    }



    /**
     * HTTP method GET for Bitmap image
     */
    fun getBitmap(name: String, success: (Bitmap) -> Unit, fail: () -> Unit) {
        // Unlike the other requests, this sets no timeout, so Ion's default applies. Any failure,
        // whether network or decoding, calls fail with no toast and no details.
        Ion.with(context)
                .load("GET", "$url$name/")
                .setHeader("Authorization", token)
                .setHeader("Content-Type", "application/json")
                .asBitmap()
                .setCallback(object : FutureCallback<Bitmap> {
                    override fun onCompleted(e: Exception?, result: Bitmap?) {
                        if (e == null) {
                            success(result!!)
                        } else {
                            fail()
                        }
                    }
                })
    }

}
