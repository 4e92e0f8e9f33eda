/*
 * Bundles a user token, name, email and a contacts-sync string; every field has a default, so an
 * instance needs no arguments.
 */
package com.melratix.tiga.models

data class UserDatastorePreferences(
    val userToken: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val contactsLastSyncedAt: String = ""
)
