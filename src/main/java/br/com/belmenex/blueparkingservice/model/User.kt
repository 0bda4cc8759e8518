/*
 * Holds a user's identity, permissions and regions; the empty constructor keeps all defaults, and
 * the two-argument one sets only id and name.
 */
package br.com.belmenex.blueparkingservice.model

import org.joda.time.DateTime

class User{
    var id: Int = 0
    var name: String = ""
    var cpfCnpj: String = ""
    var email: String =""
    var permissions: List<String> = arrayListOf()
    var regions: List<String> = arrayListOf()
    var activedAt: DateTime? = null

    constructor()
    constructor(id: Int, name: String) {
        this.id = id
        this.name = name
    }
}
