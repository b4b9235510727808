/*
 * Lists the document kinds with their labels; getEnum matches a label exactly and
 * case-sensitively, falling back to FOLIO.
 */
package com.priretor.doctrackerapp.enums

enum class DocumentType(val camelCaseValue: String) {
    FOLIO("Folio"), INVOICE("Invoice"), CREDIT_NOTE("Credit Note");

    companion object {
        fun getEnum(camelCaseValue: String): DocumentType {
            DocumentType.values().forEach {
                if (it.camelCaseValue == camelCaseValue) {
                    return it
                }
            }

            return FOLIO
        }
    }
}
