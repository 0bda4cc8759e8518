/*
 * Login reply carrying token, expiry, time zone, parameters and user; expiry and parameters may be
 * null.
 */
package br.com.belmenex.blueparkingservice.model

import org.joda.time.DateTime

class EmployeeLoginResponse {
	var expiresAt: DateTime? = null
	var parameters: EmployeeParameters? = null
	var timeZone: Int = 0
	var accessToken: String = ""
	var user: User = User()
}
