/*
 * Requests every review of one driver, sending the user token and the driver id, and publishes the
 * outcome as a NetworkResponse on getAllReviewsOfResult. Loading is emitted first, then one
 * Success or Error once the coroutine finishes.
 */
package com.melratix.tiga.viewModels

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.melratix.tiga.api.RetrofitInstance
import com.melratix.tiga.models.AllReviewsOfResponse
import com.melratix.tiga.models.DriverIDRequest
import com.melratix.tiga.networkResponse.NetworkResponse

import kotlinx.coroutines.launch

class GetAllReviewsOfViewModel : ViewModel() {

    private val getAllReviewsOfAPI = RetrofitInstance.getAllReviewsOfAPI

    private val _getAllReviewsOfResult = MutableLiveData<NetworkResponse<AllReviewsOfResponse>>()
    val getAllReviewsOfResult: LiveData<NetworkResponse<AllReviewsOfResponse>> = _getAllReviewsOfResult

    fun getAllReviewsOf(driverId: Int, userToken: String) {
        _getAllReviewsOfResult.value = NetworkResponse.Loading
        // viewModelScope runs on the main dispatcher, so the later value assignments are allowed
        // here. The suspending Retrofit call does not block that thread, and the coroutine is
        // cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                val response = getAllReviewsOfAPI.getAllReviewsOf(userToken, DriverIDRequest(driverId))
                if (response.isSuccessful) {
                    response.body()?.let {
                        _getAllReviewsOfResult.value = NetworkResponse.Success(it)
                    }
                } else {
                    if (response.code() == 401) {
                        _getAllReviewsOfResult.value = NetworkResponse.Error("User session expired")
                    } else {
                        _getAllReviewsOfResult.value = NetworkResponse.Error("Failed to get reviews")
                    }
                }
            } catch (e: Exception) {
                Log.d("LOGTIGA", e.toString())
                _getAllReviewsOfResult.value = NetworkResponse.Error("Couldn't reach servers")
            }
        }
    }

}
