/*
 * Captures the generic type ArrayList<CustomerStatement> so Gson can deserialize that list.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.CustomerStatement

import com.google.gson.reflect.TypeToken

class StatementTypeToken : TypeToken<ArrayList<CustomerStatement>>()
