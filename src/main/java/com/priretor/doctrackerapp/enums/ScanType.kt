/*
 * Lists scan modes with their labels; getEnum matches exactly, so an unknown or differently cased
 * label such as "auto cn" yields NORMAL.
 */
package com.priretor.doctrackerapp.enums

enum class ScanType(val camelCaseValue: String) {
    NORMAL("Normal"), AUTO_CN("Auto CN");

    companion object {
        fun getEnum(camelCaseValue: String): ScanType {
            ScanType.values().forEach {
                if (it.camelCaseValue == camelCaseValue) {
                    return it
                }
            }

            return NORMAL
        }
    }
}
