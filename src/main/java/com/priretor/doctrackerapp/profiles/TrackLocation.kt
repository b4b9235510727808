/*
 * Holds the id, name and code of one tracked location.
 */
package com.priretor.doctrackerapp.profiles

import java.io.Serializable

data class TrackLocation(var id: String = "", var name: String = "", var code: String = ""): Serializable
