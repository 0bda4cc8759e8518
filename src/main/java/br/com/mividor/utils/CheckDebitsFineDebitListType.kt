/*
 * Gson type token that keeps the ArrayList<FineDebit> element type at runtime.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.FineDebit

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class CheckDebitsFineDebitListType : TypeToken<ArrayList<FineDebit>>()
