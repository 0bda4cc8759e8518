/*
 * Login request fields; each defaults to empty or zero except terminalTypeId, which defaults to 2.
 */
package br.com.belmenex.blueparkingservice.model

class EmployeeLogin(
  var username: String = "",
  var password: String = "",
  var cityId: Long = 0,
  var version: String = "",
  var serialnumber: String = "",
  var terminalTypeId: Int = 2
)
