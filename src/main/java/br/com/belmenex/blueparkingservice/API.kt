/*
 * Wraps the server's REST calls for the app: each call builds a fresh BaseAPI with the base url
 * and a "Bearer"-prefixed token, then forwards the action name and the success and fail callbacks
 * to it. Request bodies pass through toJson, which turns an object into a JsonObject with Gson.
 * postPhoto builds its own Ion multipart request instead. It still reads the reply with the same
 * status rules as BaseAPI, through that class's companion parseStatus and connectionError. All
 * results arrive asynchronously through the callbacks.
 */
package br.com.belmenex.blueparkingservice

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast

import br.com.belmenex.blueparkingservice.model.ErrorDetails
import br.com.belmenex.blueparkingservice.model.FilterItem
import br.com.belmenex.blueparkingservice.model.Query
import br.com.belmenex.blueparkingservice.serializer.DateTimeSerializer
import br.com.belmenex.blueparkingservice.serializer.FilterItemSerializer

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.Response

import java.io.File

import org.joda.time.DateTime

class API(val context: Context, val url: String, val token: String, val timeZone: Int) {
    /**
     * Built once from token and sent as the Authorization value on every authorised call, e.g.
     * token abc gives "Bearer abc".
     */
    private var bearerToken = "Bearer $token"

    /**
     * Converts data into JsonObject
     */
    fun <T> toJson(data: T): JsonObject {

        val gsonBuilder = GsonBuilder()

        // The FilterItem adapter is registered only when the top-level object is a Query; other
        // data keeps Gson's default mapping for FilterItem.
        if (data is Query) {
            gsonBuilder.registerTypeAdapter(FilterItem::class.java, FilterItemSerializer())
        }

        // Every payload gets the DateTime adapter, built with this instance's timeZone.
        gsonBuilder.registerTypeAdapter(DateTime::class.java, DateTimeSerializer(timeZone))
        val gson = gsonBuilder.create()

        val jsonTree = gson.toJsonTree(data)
        // Gson's asJsonObject throws when data serializes to something other than an object, such
        // as a list or a bare string, so post expects object-like data.
        return jsonTree.asJsonObject
    }

    fun check(cityId: Long, success: () -> Unit, fail: () -> Unit) {
        // The target action is connection.check/<cityId>, e.g. cityId 7 gives connection.check/7;
        // BaseAPI.check then appends the trailing slash.
        BaseAPI(context, url, bearerToken).check("connection.check/$cityId", success, fail)
    }

    fun get(actionName: String, success: (JsonObject) -> Unit, fail: (ErrorDetails) -> Unit) {
        BaseAPI(context, url, bearerToken).get(actionName, success, fail)
    }

    fun getList(actionName: String, success: (JsonArray) -> Unit, fail: (ErrorDetails) -> Unit) {
        BaseAPI(context, url, bearerToken).getList(actionName, success, fail)
    }

    fun post(actionName: String, data: Any, success: (JsonObject) -> Unit, fail: (ErrorDetails) -> Unit) {
        // The data is converted here, so BaseAPI.post only ever receives a JsonObject.
        BaseAPI(context, url, bearerToken).post(actionName, toJson(data), success, fail)
    }

    /**
     * Sends up to four files as photo, photo2, photo3 and photo4; further entries are ignored, and
     * an empty list sends the fields alone.
     */
    fun postPhoto(name: String, id: Long, description: String, photos: List<File>, latitude: Double, longitude: Double, success: (JsonObject) -> Unit, fail: (ErrorDetails) -> Unit) {
        // Uses the same URL form, timeout and Authorization header as the BaseAPI requests, but
        // sends multipart fields instead of a JSON body.
        val request = Ion.with(context)
                .load("POST", "$url$name/")
                .setTimeout(150_000)
                .setHeader("Authorization", bearerToken)
                .setMultipartParameter("id", id.toString())
                .setMultipartParameter("description", description)
                .setMultipartParameter("latitude", latitude.toString().replace(",", "."))
                .setMultipartParameter("longitude", longitude.toString().replace(",", "."))

        if (photos.isNotEmpty()) {
            request.setMultipartFile("photo", photos[0])
        }

        if (photos.size > 1) {
            request.setMultipartFile("photo2", photos[1])
        }

        if (photos.size > 2) {
            request.setMultipartFile("photo3", photos[2])
        }

        if (photos.size > 3) {
            request.setMultipartFile("photo4", photos[3])
        }

        request.asJsonObject().withResponse().setCallback(object : FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, response: Response<JsonObject>?) {

                if (e == null) {
                    // Only 200 and 204 count as success; any other code goes through
                    // BaseAPI.parseStatus to build the ErrorDetails.
                    if (response!!.headers.code() == 200 || response.headers.code() == 204) {
                        success(response.result)
                    } else {
                        fail(BaseAPI.parseStatus(response.headers.code(), response.result))
                    }
                } else {
                    // The exception is set when Ion couldn't complete the request or read its
                    // reply as JSON; the user sees a toast, and fail receives the same text.
                    Toast.makeText(context, BaseAPI.connectionError, Toast.LENGTH_SHORT).show()
                    fail(ErrorDetails(BaseAPI.connectionError))
                }
            }
        })
    }

    fun getPhoto(actionName: String, success: (Bitmap) -> Unit, fail: () -> Unit) {
        // Failure carries no details, and unlike the other calls no toast is shown.
        BaseAPI(context, url, bearerToken).getBitmap(actionName, success, fail)
    }
}
