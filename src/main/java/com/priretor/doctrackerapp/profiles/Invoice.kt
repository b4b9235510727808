/*
 * Holds one invoice's scan state, as kept in a freight's invoice list.
 */
package com.priretor.doctrackerapp.profiles

import java.io.Serializable

data class Invoice(var id: String = "", var number: String = "", var currentScanned: Boolean = false, var isScanned: Boolean = false, var scanDate: String = "", var needCN: Boolean = false): Serializable
