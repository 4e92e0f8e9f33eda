/*
 * Fetches the new contact requests for the user identified by a token and exposes the outcome as a
 * stream of NetworkResponse states. The caller invokes getMyNewContactRequests and observes
 * myNewContactRequestsResult. That holder first receives Loading, then either a Success holding
 * the response body or an Error whose message is chosen from the HTTP status or from a thrown
 * exception.
 */
package com.melratix.tiga.viewModels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melratix.tiga.api.RetrofitInstance
import com.melratix.tiga.models.MyNewContactRequests
import com.melratix.tiga.networkResponse.NetworkResponse
import kotlinx.coroutines.launch

class GetMyNewContactRequestsViewModel: ViewModel() {
    private val getMyNewContactRequestsAPI = RetrofitInstance.getMyNewContactRequestsAPI
    /**
     * Only this class writes the mutable holder; observers get the read-only view declared below
     * it.
     */
    private val _myNewContactRequestsResult =
        MutableLiveData<NetworkResponse<MyNewContactRequests>>()
    val myNewContactRequestsResult: LiveData<NetworkResponse<MyNewContactRequests>> =
        _myNewContactRequestsResult

    fun getMyNewContactRequests(userToken: String) {
        // Set before the coroutine starts, so observers see Loading ahead of any result from this
        // call.
        _myNewContactRequestsResult.value = NetworkResponse.Loading
        viewModelScope.launch {
            try {
                val response = getMyNewContactRequestsAPI.getMyNewContactRequests(userToken)
                if (response.isSuccessful) {
                    val myNewContactRequestsData = response.body()
                    if (myNewContactRequestsData != null) {
                        _myNewContactRequestsResult.value = NetworkResponse.Success(myNewContactRequestsData)
                    }
                } else {
                    // Only 401 gets its own message; any other status, such as 404 or 500, falls
                    // to the else branch.
                    when(response.code()) {
                        401 -> {
                            _myNewContactRequestsResult.value = NetworkResponse.Error("User session expired")
                        }
                        else -> {
                            _myNewContactRequestsResult.value = NetworkResponse.Error("Failed to get new contact requests")
                        }
                    }
                }
            } catch (exception: Exception) {
                Log.d("LOGTIGA", exception.toString())
                _myNewContactRequestsResult.value = NetworkResponse.Error("Couldn't reach servers")
            }
        }
    }
}
