/*
 * Checks how BaseAPI.parseStatus turns an HTTP status and an optional JSON error body into a
 * message and a coupon. Codes 401, 403 and 404 give fixed texts whatever the body holds, while
 * other codes read error.message and error.coupon and fall back to a generic text.
 */
package br.com.belmenex.blueparkingservice

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

class BaseAPITest {
    /**
     * Parses the literal into the JsonObject form that parseStatus takes for the reply body.
     */
    private fun body(json: String) = JsonParser.parseString(json).asJsonObject

    @Test
    fun authorisationAndMissingCodesHaveFixedMessagesWhateverTheBody() {
        // The body carries a message of its own, so the fixed texts are shown to win over it.
        val error = body("""{"error":{"message":"ignored"}}""")
        assertEquals("Token expirada. Faça login novamente.", BaseAPI.parseStatus(401, error).message)
        assertEquals("Você não tem permissão para executar essa ação.", BaseAPI.parseStatus(403, error).message)
        assertEquals("Não encontrado.", BaseAPI.parseStatus(404, error).message)
    }

    @Test
    fun otherCodesReadTheErrorBodyWithTheCouponFirst() {
        val withCoupon = BaseAPI.parseStatus(409, body("""{"error":{"message":"Já estacionado","coupon":"C-1"}}"""))
        assertEquals("Já estacionado" to "C-1", withCoupon.message to withCoupon.coupon)
        val plain = BaseAPI.parseStatus(400, body("""{"error":{"message":"Saldo insuficiente"}}"""))
        // Without a coupon member the coupon comes back as an empty string, not null.
        assertEquals("Saldo insuficiente" to "", plain.message to plain.coupon)
        // An empty message, an empty object and a null body all fall to the same generic text.
        assertEquals("Erro desconhecido.", BaseAPI.parseStatus(500, body("""{"error":{"message":""}}""")).message)
        assertEquals("Erro desconhecido.", BaseAPI.parseStatus(500, body("{}")).message)
        assertEquals("Erro desconhecido.", BaseAPI.parseStatus(500, null).message)
    }
}
