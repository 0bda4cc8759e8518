/*
 * Gson type token for CityParameters, used by ServiceUseTermsJsonCallback.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.CityParameters

import com.google.gson.reflect.TypeToken

class GetServiceUseTermsCityParametersType : TypeToken<CityParameters>()
