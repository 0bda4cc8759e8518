/*
 * Mutable holder for city, V3 flag, version and serial number.
 */
package br.com.mividor.utils

class APIV2(
    var city: String = "",
    var isV3: Boolean = false,
    var version: String = "",
    var serialNumber: String = ""
)
