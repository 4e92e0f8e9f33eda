/*
 * Suspending wrapper that clears user preferences through the given datastore manager.
 */
package com.melratix.tiga

import com.melratix.tiga.datastoreManager.DatastoreManager

suspend fun clearUserDatastore(datastore: DatastoreManager) {
    datastore.clearUserDatastorePreference()
}
