/*
 * Requests deletion of the account tied to a session token and publishes Loading, then Success or
 * Error, through deleteAccountResult for the UI to observe.
 */
package com.melratix.tiga.viewModels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melratix.tiga.api.RetrofitInstance
import com.melratix.tiga.models.StatusResponse
import com.melratix.tiga.networkResponse.NetworkResponse
import kotlinx.coroutines.launch

class DeleteAccountViewModel : ViewModel() {
    private val deleteAccountAPI = RetrofitInstance.deleteAccountAPI
    private val _deleteAccountResult = MutableLiveData<NetworkResponse<StatusResponse>>()
    val deleteAccountResult: LiveData<NetworkResponse<StatusResponse>> = _deleteAccountResult

    fun deleteAccount(userToken: String) {
        // This is published synchronously before the coroutine starts, so the UI can show progress
        // immediately.
        _deleteAccountResult.value = NetworkResponse.Loading
        viewModelScope.launch {
            try {
                val response = deleteAccountAPI.deleteAccount(userToken)
                if (response.isSuccessful) {
                    // A null body on success leaves the result at Loading.
                    response.body()?.let {
                        _deleteAccountResult.value = NetworkResponse.Success(it)
                    }
                } else {
                    // Only 401 gets its own message; every other failure status, such as 404 or
                    // 500, becomes the generic deletion error.
                    if(response.code() == 401)
                        _deleteAccountResult.value = NetworkResponse.Error("User session expired")
                    else
                        _deleteAccountResult.value = NetworkResponse.Error("Failed to Delete Account")
                }
            } catch (e: Exception) {
                // Any thrown exception, such as a network failure, is logged and reported as
                // unreachable servers.
                Log.d("LOGTIGA", e.toString())
                _deleteAccountResult.value = NetworkResponse.Error("Couldn't reach servers")
            }
        }
    }
}
