package com.priretor.doctrackerapp.profiles

import java.io.Serializable

/**
 * An all-empty trail also serves as the adapter's divider entry.
 */
data class DocumentTrail(var location: String = "", var datetime: String = "", var checkInUser: String = ""): Serializable
