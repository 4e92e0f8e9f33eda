/*
 * Fetches a driver's contacts from the server and exposes each stage of the request as a
 * NetworkResponse through LiveData. A caller observes getAllContactsOfResult, then calls
 * getAllContactsOf, which publishes Loading at once and later replaces it with Success or Error.
 */
package com.melratix.tiga.viewModels

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.melratix.tiga.api.RetrofitInstance
import com.melratix.tiga.models.AllContactsOfResponse
import com.melratix.tiga.models.DriverIDRequest
import com.melratix.tiga.networkResponse.NetworkResponse

import kotlinx.coroutines.launch

class GetAllContactsOfViewModel : ViewModel() {

    private val getAllContactsOfAPI = RetrofitInstance.getAllContactsOfAPI

    private val _getAllContactsOfResult = MutableLiveData<NetworkResponse<AllContactsOfResponse>>()
    val getAllContactsOfResult: LiveData<NetworkResponse<AllContactsOfResponse>> = _getAllContactsOfResult

    fun getAllContactsOf(driverId: Int, userToken: String) {
        // This is set synchronously before the coroutine starts, so the method must be called on
        // the main thread, as LiveData.setValue requires.
        _getAllContactsOfResult.value = NetworkResponse.Loading
        viewModelScope.launch {
            try {
                val response = getAllContactsOfAPI.getAllContactsOf(userToken, DriverIDRequest(driverId))
                if (response.isSuccessful) {
                    // A successful response with a null body sets no new value, so observers keep
                    // seeing Loading.
                    response.body()?.let {
                        _getAllContactsOfResult.value = NetworkResponse.Success(it)
                    }
                } else {
                    // A 401 status is reported as an expired session; every other non-2xx code
                    // gets the generic message.
                    if (response.code() == 401) {
                        _getAllContactsOfResult.value = NetworkResponse.Error("User session expired")
                    } else {
                        _getAllContactsOfResult.value = NetworkResponse.Error("Failed to get all contacts")
                    }
                }
            } catch (e: Exception) {
                Log.d("LOGTIGA", e.toString())
                _getAllContactsOfResult.value = NetworkResponse.Error("Couldn't reach servers")
            }
        }
    }

}
