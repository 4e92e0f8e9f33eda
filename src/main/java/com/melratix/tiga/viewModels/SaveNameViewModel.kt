/*
 * Sends the user's first and last name, with their token, to the server and publishes the result
 * as LiveData. saveName sets Loading first and then runs the call in viewModelScope. The reply
 * becomes Success, a session-expired Error for 401, a generic Error for other failures, or a
 * connection Error if an exception is thrown.
 */
package com.melratix.tiga.viewModels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melratix.tiga.api.RetrofitInstance
import com.melratix.tiga.api.SaveNameAPI
import com.melratix.tiga.models.NameRequest
import com.melratix.tiga.models.StatusResponse
import com.melratix.tiga.networkResponse.NetworkResponse
import kotlinx.coroutines.launch

class SaveNameViewModel : ViewModel() {
    private val saveNameAPI = RetrofitInstance.saveNameAPI

    private val _saveNameResult = MutableLiveData<NetworkResponse<StatusResponse>>()
    val saveNameResult: LiveData<NetworkResponse<StatusResponse>> = _saveNameResult

    fun saveName(firstName: String, lastName: String, userToken: String) {
        // This is set before the launch, so the screen can show progress at once. Repeated calls
        // each overwrite this one holder.
        _saveNameResult.value = NetworkResponse.Loading
        viewModelScope.launch {
            try {
                val nameRequest = NameRequest(first_name = firstName, last_name = lastName)
                val response = saveNameAPI.saveName(userToken = userToken, request = nameRequest)
                if (response.isSuccessful) {
                    // When the server answers 2xx with no body, no value follows Loading.
                    response.body()?.let {
                        _saveNameResult.value = NetworkResponse.Success(it)
                    }
                } else if (response.code() == 401) {
                    _saveNameResult.value = NetworkResponse.Error("User session expired")
                } else {
                    _saveNameResult.value = NetworkResponse.Error("Failed to Save Name")
                }
            } catch (e : Exception) {
                // The exception is only logged, and the observer gets a fixed message instead.
                Log.d("LOGTIGA", e.toString())
                _saveNameResult.value = NetworkResponse.Error("Couldn't reach servers")
            }
        }
    }
}
