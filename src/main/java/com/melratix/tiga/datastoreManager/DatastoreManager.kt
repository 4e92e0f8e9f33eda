/*
 * Keeps the user's token, name, email and contacts sync time in one Preferences DataStore file and
 * exposes them as a single flow. Reads go through the mapped flow, which turns absent keys into
 * empty strings. Each save function runs its own edit transaction, and clearing removes every key
 * at once.
 */
package com.melratix.tiga.datastoreManager

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.melratix.tiga.models.UserDatastorePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DatastoreManager(private val context: Context){
    companion object{
        /**
         * The delegate sits in the companion so all instances share one DataStore for the file,
         * since DataStore does not allow two active instances on the same file.
         */
        private val Context.dataStore : DataStore<Preferences> by preferencesDataStore(name="UserData")
        val USER_TOKEN_KEY = stringPreferencesKey("userToken")
        val FIRST_NAME_KEY = stringPreferencesKey("firstName")
        val LAST_NAME_KEY = stringPreferencesKey("lastName")
        val EMAIL_KEY = stringPreferencesKey("email")
        val CONTACTS_LAST_SYNCED_AT_KEY = stringPreferencesKey("contactsLastSyncedAt")
    }

    /**
     * Emits again on any key change, so after clearing, collectors receive all empty strings
     * instead of nulls.
     */
    val getUserDatastorePreferences: Flow<UserDatastorePreferences> = context.dataStore.data.map { preference->
        UserDatastorePreferences(
            userToken = preference[USER_TOKEN_KEY] ?: "",
            firstName = preference[FIRST_NAME_KEY] ?: "",
            lastName = preference[LAST_NAME_KEY] ?: "",
            email = preference[EMAIL_KEY] ?: "",
            contactsLastSyncedAt = preference[CONTACTS_LAST_SYNCED_AT_KEY] ?: ""
        )
    }

    suspend fun saveUserTokenPreference(userToken: String) {
        context.dataStore.edit { datastore->
            datastore[USER_TOKEN_KEY] = userToken
        }
    }
    suspend fun saveNamePreference(firstName: String, lastName: String) {
        // Both names are written in one transaction, so readers never see a new first name paired
        // with an old last name.
        context.dataStore.edit { datastore->
            datastore[FIRST_NAME_KEY] = firstName
            datastore[LAST_NAME_KEY] = lastName
        }
    }
    suspend fun saveEmailPreference(email: String) {
        context.dataStore.edit { datastore->
            datastore[EMAIL_KEY] = email
        }
    }
    suspend fun saveContactsLastSyncedAtPreference(contactsLastSyncedAt: String) {
        context.dataStore.edit { datastore->
            datastore[CONTACTS_LAST_SYNCED_AT_KEY] = contactsLastSyncedAt
        }
    }
    /**
     * Returns the Preferences snapshot after the edit, which is empty.
     */
    suspend fun clearUserDatastorePreference():Preferences =context.dataStore.edit { it.clear() }
}
