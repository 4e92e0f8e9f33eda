/*
 * Withdraws the user's upvote from a review, chosen by review ID and authorized with the user
 * token, and publishes the outcome as LiveData. removeUpvote sets Loading and then calls the API
 * inside viewModelScope. It maps the reply to Success with the server's status, to a
 * session-expired Error for 401, or to a generic Error.
 */
package com.melratix.tiga.viewModels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melratix.tiga.api.RemoveUpvoteAPI
import com.melratix.tiga.api.RetrofitInstance
import com.melratix.tiga.models.ReviewIDRequest
import com.melratix.tiga.models.StatusResponse
import com.melratix.tiga.networkResponse.NetworkResponse
import kotlinx.coroutines.launch

class RemoveUpvoteViewModel : ViewModel() {

    private val removeUpvoteAPI = RetrofitInstance.removeUpvoteAPI

    private val _removeUpvoteResult = MutableLiveData<NetworkResponse<StatusResponse>>()
    val removeUpvoteResult: LiveData<NetworkResponse<StatusResponse>> = _removeUpvoteResult

    fun removeUpvote(reviewId: Int, userToken: String) {
        // This is written before the coroutine starts, so observers see Loading immediately. Each
        // later call overwrites the same holder.
        _removeUpvoteResult.value = NetworkResponse.Loading
        viewModelScope.launch {
            try {
                val reviewIDRequest = ReviewIDRequest(reviewId)

                val response = removeUpvoteAPI.removeUpvote(
                    userToken = userToken,
                    request = reviewIDRequest
                )
                if (response.isSuccessful) {
                    // A 2xx reply without a body posts nothing, so the result stays at Loading.
                    response.body()?.let {
                        _removeUpvoteResult.value = NetworkResponse.Success(it)
                    }
                } else if (response.code() == 401) {
                    _removeUpvoteResult.value = NetworkResponse.Error("User session expired")
                } else {
                    _removeUpvoteResult.value = NetworkResponse.Error("Failed to Remove Upvote")
                }
            } catch (e: Exception) {
                Log.d("LOGTIGA", e.toString())
                _removeUpvoteResult.value = NetworkResponse.Error("Couldn't reach servers")
            }
        }
    }
}
