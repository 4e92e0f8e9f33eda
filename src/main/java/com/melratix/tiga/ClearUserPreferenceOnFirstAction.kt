/*
 * Suspending wrapper that only calls clearUserDatastorePreference on the given datastore manager,
 * so it must run inside a coroutine.
 */
package com.melratix.tiga

import com.melratix.tiga.datastoreManager.DatastoreManager

suspend fun clearUserPreferenceOnFirstAction(datastore: DatastoreManager) {
    datastore.clearUserDatastorePreference()
}
