/*
 * Saves the timestamp state's current value as the contacts last-synced preference, reading the
 * value once when called.
 */
package com.melratix.tiga

import androidx.compose.runtime.MutableState

import com.melratix.tiga.datastoreManager.DatastoreManager

suspend fun saveContactsLastSynced(
    datastore: DatastoreManager,
    timestamp: MutableState<String>
) {
    datastore.saveContactsLastSyncedAtPreference(timestamp.value)
}
