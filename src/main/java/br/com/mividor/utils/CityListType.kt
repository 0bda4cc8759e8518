/*
 * Gson type token letting ListCitiesResultHandler parse a list of service City objects.
 */
package br.com.mividor.utils

import com.google.gson.reflect.TypeToken

class CityListType : TypeToken<ArrayList<br.com.belmenex.blueparkingservice.model.City>>()
