/*
 * Sends an upvote for a review through the shared Retrofit API and publishes the outcome as
 * LiveData for observers. Each call first posts Loading, then replaces it with Success, a
 * session-expired Error on 401, or a generic Error on other failures or exceptions.
 */
package com.melratix.tiga.viewModels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melratix.tiga.api.RetrofitInstance
import com.melratix.tiga.api.UpvoteAPI
import com.melratix.tiga.models.ReviewIDRequest
import com.melratix.tiga.models.StatusResponse
import com.melratix.tiga.networkResponse.NetworkResponse
import kotlinx.coroutines.launch

class UpvoteViewModel : ViewModel() {
    private val upvoteAPI: UpvoteAPI

    //The result of the upvote query
    private val _upvoteResult = MutableLiveData<NetworkResponse<StatusResponse>>()
    val upvoteResult: LiveData<NetworkResponse<StatusResponse>> = _upvoteResult

    //Reference to the singleton RetrofitInstance that manages the upvoteAPI
    init {
        upvoteAPI = RetrofitInstance.upvoteAPI
    }

    fun upvote(reviewId: Int, userToken: String) {
        _upvoteResult.value = NetworkResponse.Loading

        // viewModelScope runs on the main dispatcher, which setting LiveData values requires, and
        // cancels the request when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                val response = upvoteAPI.upvote(userToken, ReviewIDRequest(reviewId))

                if (response.isSuccessful) {
                    // A successful response with a null body leaves the result at Loading.
                    response.body()?.let {
                        _upvoteResult.value = NetworkResponse.Success(it)
                    }
                } else if (response.code() == 401) {
                    _upvoteResult.value = NetworkResponse.Error("User session expired")
                } else {
                    _upvoteResult.value = NetworkResponse.Error("Failed to Upvote")
                }

            } catch (e: Exception) {
                Log.d("LOGTIGA", "$e")
                _upvoteResult.value = NetworkResponse.Error("Couldn't reach servers")
            }
        }
    }
}
