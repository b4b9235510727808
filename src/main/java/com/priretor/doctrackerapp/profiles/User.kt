/*
 * Holds one user's profile, permissions list and default branch and warehouse codes as a
 * Serializable value.
 */
package com.priretor.doctrackerapp.profiles

import java.io.Serializable
import java.util.ArrayList

data class User(var id: String = "", var name: String = "", var code: String = "", var email: String = "", var imageString: String = "", var permissions: ArrayList<String> = arrayListOf(), var company: String = "", var defaultBranchCode: String = "", var defaultWarehouseCode: String = ""): Serializable
