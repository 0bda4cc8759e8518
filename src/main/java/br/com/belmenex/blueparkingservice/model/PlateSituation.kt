package br.com.belmenex.blueparkingservice.model

/**
 * A situation that an inspection can give a plate; the app reads none of its fields.
 */
class PlateSituation
