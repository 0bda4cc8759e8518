/*
 * Supplies the ArrayList<StreetParkingLots> type that StreetsSuccessHandler passes to Gson.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.StreetParkingLots

import com.google.gson.reflect.TypeToken

class StreetsTypeToken : TypeToken<ArrayList<StreetParkingLots>>()
