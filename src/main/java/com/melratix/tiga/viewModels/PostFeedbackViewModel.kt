/*
 * Posts user feedback, made of a helpfulness value and a message, for the user identified by a
 * token and publishes the outcome as NetworkResponse states. postFeedback sets Loading and calls
 * the feedback endpoint inside viewModelScope. It then replaces Loading with Success carrying the
 * StatusResponse, or with an Error chosen from the HTTP status or a thrown exception.
 */
package com.melratix.tiga.viewModels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melratix.tiga.api.RetrofitInstance
import com.melratix.tiga.models.PostFeedbackRequest
import com.melratix.tiga.models.StatusResponse
import com.melratix.tiga.networkResponse.NetworkResponse
import kotlinx.coroutines.launch

class PostFeedbackViewModel: ViewModel() {
    private val postFeedbackAPI = RetrofitInstance.postFeedbackAPI
    private val _postFeedbackResult =
        MutableLiveData<NetworkResponse<StatusResponse>>()
    val postFeedbackResult: LiveData<NetworkResponse<StatusResponse>> =
        _postFeedbackResult

    /**
     * wereHelpful is passed through as an Int with no range check and becomes the were_helpful
     * field of the request.
     */
    fun postFeedback(
        wereHelpful: Int,
        message: String,
        userToken: String
    ) {
        _postFeedbackResult.value = NetworkResponse.Loading
        viewModelScope.launch {
            try {
                val response = postFeedbackAPI.postFeedback(
                    userToken = userToken,
                    request = PostFeedbackRequest(
                        message = message,
                        were_helpful = wereHelpful
                    )
                )
                if (response.isSuccessful) {
                    val basicResponseData = response.body()
                    if (basicResponseData != null) {
                        _postFeedbackResult.value = NetworkResponse.Success(basicResponseData)
                    }
                } else {
                    // A 401 maps to the session-expired message; any other unsuccessful status,
                    // such as 403, gives the generic feedback failure.
                    when(response.code()) {
                        401 -> {
                            _postFeedbackResult.value = NetworkResponse.Error("User session expired")
                        }
                        else -> {
                            _postFeedbackResult.value = NetworkResponse.Error("Failed to send Feedback")
                        }
                    }
                }
            } catch (exception: Exception) {
                // Logged at debug level under the shared LOGTIGA tag before the generic error is
                // published.
                Log.d("LOGTIGA", exception.toString())
                _postFeedbackResult.value = NetworkResponse.Error("Couldn't reach servers")
            }
        }
    }
}
