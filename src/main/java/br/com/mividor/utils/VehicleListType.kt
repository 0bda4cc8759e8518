/*
 * Gson type token for parsing a JSON array into an ArrayList of Vehicle.
 */
package br.com.mividor.utils

import br.com.mividor.models.Vehicle
import com.google.gson.reflect.TypeToken

class VehicleListType : TypeToken<ArrayList<Vehicle>>()
