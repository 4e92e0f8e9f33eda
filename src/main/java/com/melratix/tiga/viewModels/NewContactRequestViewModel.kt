/*
 * Sends a request to add a contact on behalf of the user identified by a token; the contact is a
 * first name, a last name and a list of phone numbers. newContactRequest publishes Loading, then
 * calls the endpoint inside viewModelScope. It then publishes Success with the returned
 * StatusResponse, or an Error whose text follows the HTTP status or a thrown exception. Callers
 * read the result through newContactRequestResult, which only this class can write.
 */
package com.melratix.tiga.viewModels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melratix.tiga.api.RetrofitInstance
import com.melratix.tiga.models.NewContactRequest
import com.melratix.tiga.models.StatusResponse
import com.melratix.tiga.networkResponse.NetworkResponse
import kotlinx.coroutines.launch

class NewContactRequestViewModel: ViewModel() {
    private val newContactRequestAPI = RetrofitInstance.newContactRequestAPI
    private val _newContactRequestResult =
        MutableLiveData<NetworkResponse<StatusResponse>>()
    val newContactRequestResult: LiveData<NetworkResponse<StatusResponse>> =
        _newContactRequestResult

    /**
     * contactNumbers is sent unchanged as contact_numbers, so an empty list is sent as it is.
     */
    fun newContactRequest(
        firstName: String,
        lastName: String,
        contactNumbers: List<String>,
        userToken: String
    ) {
        // Published before launching, so observers of the shared holder see Loading for each new
        // call before its result arrives.
        _newContactRequestResult.value = NetworkResponse.Loading
        viewModelScope.launch {
            try {
                // Named arguments map each parameter to the snake_case fields of
                // NewContactRequest, so the argument order here does not depend on the
                // constructor's parameter order.
                val response = newContactRequestAPI.newContactRequest(
                    userToken = userToken,
                    request = NewContactRequest(
                        contact_numbers = contactNumbers,
                        first_name = firstName,
                        last_name = lastName
                    )
                )
                if (response.isSuccessful) {
                    val basicResponseData = response.body()
                    if (basicResponseData != null) {
                        _newContactRequestResult.value = NetworkResponse.Success(basicResponseData)
                    }
                } else {
                    // A 401 yields the session-expired message; any other status, for example 400
                    // or 500, yields the generic send failure.
                    when(response.code()) {
                        401 -> {
                            _newContactRequestResult.value = NetworkResponse.Error("User session expired")
                        }
                        else -> {
                            _newContactRequestResult.value = NetworkResponse.Error("Failed to Send Request")
                        }
                    }
                }
            } catch (exception: Exception) {
                // Any exception from the call, not only a network failure, ends here with the same
                // message.
                Log.d("LOGTIGA", exception.toString())
                _newContactRequestResult.value = NetworkResponse.Error("Couldn't reach servers")
            }
        }
    }
}
