/*
 * Exchanges an email address and a one-time code for a user token and publishes the outcome as
 * NetworkResponse states. getUserToken posts Loading and sends the pair to the token endpoint
 * inside viewModelScope. It then replaces Loading with Success carrying the parsed response, or
 * with an Error whose text depends on the HTTP status or on a thrown exception.
 */
package com.melratix.tiga.viewModels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melratix.tiga.api.RetrofitInstance
import com.melratix.tiga.models.EmailOTPRequest
import com.melratix.tiga.models.GetUserTokenResponse
import com.melratix.tiga.networkResponse.NetworkResponse
import kotlinx.coroutines.launch

class GetUserTokenViewModel: ViewModel() {
    private val getUserTokenAPI = RetrofitInstance.getUserTokenAPI
    private val _getUserTokenResult = MutableLiveData<NetworkResponse<GetUserTokenResponse>>()
    val getUserTokenResult: LiveData<NetworkResponse<GetUserTokenResponse>> = _getUserTokenResult

    fun getUserToken(email: String, otp: String) {
        _getUserTokenResult.value = NetworkResponse.Loading
        viewModelScope.launch {
            try {
                // EmailOTPRequest takes the code first and the email second, the reverse of this
                // method's parameter order.
                val response = getUserTokenAPI.getUserToken(EmailOTPRequest(otp, email))
                if (response.isSuccessful) {
                    val userTokenData = response.body()
                    if (userTokenData != null) {
                        _getUserTokenResult.value = NetworkResponse.Success(userTokenData)
                    }
                } else {
                    // A 401 is reported as a wrong code and a 429 as too many failed attempts; any
                    // other status, for example 500, reaches the else branch.
                    when (response.code()) {
                        401 -> {
                            _getUserTokenResult.value = NetworkResponse.Error("Invalid OTP")
                        }
                        429 -> {
                            _getUserTokenResult.value = NetworkResponse.Error("Too many failed login attempts")
                        }
                        else -> {
                            _getUserTokenResult.value = NetworkResponse.Error("Failed to verify OTP")
                        }
                    }
                }
            } catch (exception: Exception) {
                // The exception is only logged under the LOGTIGA tag; observers get a fixed
                // message without its details.
                Log.d("LOGTIGA", exception.toString())
                _getUserTokenResult.value = NetworkResponse.Error("Couldn't reach servers")
            }
        }
    }
}
