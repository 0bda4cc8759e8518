/*
 * Login result that holds an access token with its expiry, the user, the parameters and a time
 * zone value.
 */
package br.com.belmenex.blueparkingservice.model

import org.joda.time.DateTime

class CustomerLoginResponse (
) {
    var accessToken: String = ""
    var expiresAt: DateTime? = null
    /**
     * Starts as a new User rather than null, unlike parameters.
     */
    var user: User = User()
    var parameters: CustomerParameters? = null
    var timeZone: Int = 0
}
