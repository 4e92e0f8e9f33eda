/*
 * Asks the server to send a one-time password to an email address and publishes the outcome as
 * LiveData. Unlike the other request ViewModels, sendOTP needs no user token. It sets Loading,
 * sends the request from viewModelScope, and maps the reply to Success or to an Error message.
 */
package com.melratix.tiga.viewModels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melratix.tiga.api.RetrofitInstance
import com.melratix.tiga.api.SendOTPAPI
import com.melratix.tiga.models.SendOTPRequest
import com.melratix.tiga.models.StatusResponse
import com.melratix.tiga.networkResponse.NetworkResponse
import kotlinx.coroutines.launch

class SendOTPViewModel : ViewModel() {
    private val sendOTPAPI = RetrofitInstance.sendOTPAPI

    private val _sendOTPResult = MutableLiveData<NetworkResponse<StatusResponse>>()
    val sendOTPResult: LiveData<NetworkResponse<StatusResponse>> = _sendOTPResult

    fun sendOTP(email: String) {
        _sendOTPResult.value = NetworkResponse.Loading
        viewModelScope.launch {
            try {
                val sendOTPRequest = SendOTPRequest(email = email)
                val response = sendOTPAPI.sendOTP(sendOTPRequest)
                if (response.isSuccessful) {
                    // A 2xx reply with no body leaves the result at Loading.
                    response.body()?.let {
                        _sendOTPResult.value = NetworkResponse.Success(it)
                    }
                } else if (response.code() == 429){
                    _sendOTPResult.value = NetworkResponse.Error("Unable to send more OTPs")
                } else {
                    _sendOTPResult.value = NetworkResponse.Error("Failed to Send OTP")
                }
            } catch (e : Exception) {
                // Any thrown exception, such as a failed connection, ends as the same
                // server-unreachable message.
                Log.d("LOGTIGA", e.toString())
                _sendOTPResult.value = NetworkResponse.Error("Couldn't reach servers")
            }
        }
    }
}
