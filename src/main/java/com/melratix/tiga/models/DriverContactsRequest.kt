/*
 * Carries only a last-sync time, kept as a plain string rather than a date type.
 */
package com.melratix.tiga.models

data class DriverContactsRequest(
    val last_synced_at: String
)
