/*
 * Employee credentials; the empty constructor leaves the fields zero or empty, while the
 * four-argument constructor sets all four.
 */
package br.com.belmenex.blueparkingservice.model

open class Employee {
	var id: Long = 0
	var login: String = ""
	var salt: String = ""
	var password: String = ""

	constructor()

	constructor(id: Long, login: String, salt: String, password: String) {
		this.id = id
		this.login = login
		this.salt = salt
		this.password = password
	}
}
