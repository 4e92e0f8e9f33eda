/*
 * Requests driver contacts by passing a last_synced_at string in the request body, and exposes the
 * server's answer as a NetworkResponse through getDriverContactsResult. Each call first posts
 * Loading, then one Success or Error from the coroutine.
 */
package com.melratix.tiga.viewModels

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.melratix.tiga.api.RetrofitInstance
import com.melratix.tiga.models.DriverContactsRequest
import com.melratix.tiga.models.GetDriverContactsResponse
import com.melratix.tiga.networkResponse.NetworkResponse

import kotlinx.coroutines.launch

class GetDriverContactsViewModel : ViewModel() {

    private val getDriverContactsAPI = RetrofitInstance.getDriverContactsAPI

    private val _getDriverContactsResult = MutableLiveData<NetworkResponse<GetDriverContactsResponse>>()
    val getDriverContactsResult: LiveData<NetworkResponse<GetDriverContactsResponse>> = _getDriverContactsResult

    /**
     * last_synced_at is passed through unchanged inside DriverContactsRequest, with no format
     * check here. Calling again before an earlier call completes starts a second request, and
     * whichever finishes last sets the final value.
     */
    fun getDriverContacts(last_synced_at: String, userToken: String) {
        _getDriverContactsResult.value = NetworkResponse.Loading
        viewModelScope.launch {
            try {
                val response = getDriverContactsAPI.getDriverContacts(userToken, DriverContactsRequest(last_synced_at))
                if (response.isSuccessful) {
                    response.body()?.let {
                        _getDriverContactsResult.value = NetworkResponse.Success(it)
                    }
                } else {
                    // Only status 401 is singled out; any other failure code, such as 500, yields
                    // the sync-failure message.
                    if (response.code() == 401) {
                        _getDriverContactsResult.value = NetworkResponse.Error("User session expired")
                    } else {
                        _getDriverContactsResult.value = NetworkResponse.Error("Failed to sync contacts")
                    }
                }
            } catch (e: Exception) {
                Log.d("LOGTIGA", e.toString())
                _getDriverContactsResult.value = NetworkResponse.Error("Couldn't sync contacts")
            }
        }
    }

}
