/*
 * Holds one freight record and its list of invoices.
 */
package com.priretor.doctrackerapp.profiles

import java.io.Serializable
import java.util.ArrayList

/**
 * Every property has a default, so a no-argument constructor exists.
 */
data class Freight(var id: String = "", var date: String = "", var number: String = "", var totalCount: String = "", var totalScannedCount: String = "", var invoiceList: ArrayList<Invoice> = arrayListOf()): Serializable
