/*
 * Models a request as success with data, error with a message, or loading; Nothing lets Error and
 * Loading fit any NetworkResponse<T>.
 */
package com.melratix.tiga.networkResponse

sealed class NetworkResponse<out T> {

    data class Success<out T>(val data: T) : NetworkResponse<T>()

    data class Error(val message: String) : NetworkResponse<Nothing>()

    object Loading : NetworkResponse<Nothing>()

}
