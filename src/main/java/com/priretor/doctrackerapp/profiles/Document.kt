package com.priretor.doctrackerapp.profiles

import com.priretor.doctrackerapp.enums.DocumentType
import java.io.Serializable

/**
 * existed marks a document already stored in the current folio on the server.
 */
data class Document(var id: String = "", var number: String = "", var date: String = "", var type: DocumentType = DocumentType.FOLIO, var existed: Boolean = false): Serializable
