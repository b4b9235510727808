package com.priretor.doctrackerapp.profiles

import java.io.Serializable
import java.util.ArrayList

/**
 * totalDocument is the server's count as a String, so parse it before doing arithmetic.
 */
data class Folio(var id: String = "", var number: String = "", var date: String = "", var totalDocument: String = "", var documents: ArrayList<Document> = arrayListOf()): Serializable
