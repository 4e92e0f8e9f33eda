/*
 * Sends an email-change request carrying an OTP and exposes the outcome as Loading, Success or
 * Error states. A caller invokes changeEmailID with the new address, OTP and session token, then
 * observes changeEmailIDResult. The request runs in viewModelScope, so it is cancelled when the
 * ViewModel is cleared.
 */
package com.melratix.tiga.viewModels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melratix.tiga.api.RetrofitInstance
import com.melratix.tiga.models.EmailOTPRequest
import com.melratix.tiga.models.StatusResponse
import com.melratix.tiga.networkResponse.NetworkResponse
import kotlinx.coroutines.launch

class ChangeEmailIDViewModel : ViewModel() {
    private val changeEmailIDAPI = RetrofitInstance.changeEmailIDAPI
    private val _changeEmailIDResult = MutableLiveData<NetworkResponse<StatusResponse>>()
    /**
     * This read-only view of the mutable holder means only this class can publish results.
     */
    val changeEmailIDResult: LiveData<NetworkResponse<StatusResponse>> = _changeEmailIDResult

    fun changeEmailID(email: String, otp: String, userToken: String) {
        // This is set before the launch so observers see Loading at once; assigning value requires
        // the main thread.
        _changeEmailIDResult.value = NetworkResponse.Loading
        viewModelScope.launch {
            try {
                val response = changeEmailIDAPI.changeEmailID(
                    userToken,
                    EmailOTPRequest(otp, email)
                )
                if (response.isSuccessful) {
                    // A successful response with a null body publishes nothing, so the result
                    // stays at Loading.
                    response.body()?.let {
                        _changeEmailIDResult.value = NetworkResponse.Success(it)
                    }
                } else {
                    // Status codes map to messages: for example, 403 gives Invalid OTP, and any
                    // unlisted code such as 500 gives the generic failure.
                    when (response.code()) {
                        401 -> _changeEmailIDResult.value = NetworkResponse.Error("User session expired")
                        403 -> _changeEmailIDResult.value = NetworkResponse.Error("Invalid OTP")
                        400 -> _changeEmailIDResult.value = NetworkResponse.Error("Email already in use")
                        else -> _changeEmailIDResult.value = NetworkResponse.Error("Failed to Change Email")
                    }
                }
            } catch (e: Exception) {
                Log.d("LOGTIGA", e.toString())
                _changeEmailIDResult.value = NetworkResponse.Error("Couldn't reach servers")
            }
        }
    }
}
