/*
 * Submits a star rating and an optional comment for a driver on the user's behalf, and reports the
 * outcome through one LiveData. postReview marks the result Loading, sends the request in a
 * coroutine tied to this ViewModel, and then replaces Loading with Success or an Error message.
 * Screens observe postReviewResult, and only this class writes to it.
 */
package com.melratix.tiga.viewModels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melratix.tiga.api.PostReviewAPI
import com.melratix.tiga.api.RetrofitInstance
import com.melratix.tiga.models.PostReviewRequest
import com.melratix.tiga.models.ReviewResponse
import com.melratix.tiga.networkResponse.NetworkResponse
import kotlinx.coroutines.launch

class PostReviewViewModel : ViewModel() {

    private val postReviewAPI = RetrofitInstance.postReviewAPI

    /**
     * The mutable holder stays private, so only this class can set the result that observers read.
     */
    private val _postReviewResult = MutableLiveData<NetworkResponse<ReviewResponse>>()
    val postReviewResult: LiveData<NetworkResponse<ReviewResponse>> = _postReviewResult

    fun postReview(driver_id: Int, is_anonymous: Boolean, stars: Int, comment: String?, userToken: String) {

        // This is set before the coroutine launches, so observers see Loading at once. If calls
        // overlap, whichever finishes last sets the final value.
        _postReviewResult.value = NetworkResponse.Loading

        viewModelScope.launch {
            try {

                // A null comment is sent empty, as the rating screen sends a review without one.
                val postReviewRequest = PostReviewRequest(comment = comment.orEmpty(), driver_id = driver_id, is_anonymous = is_anonymous, stars = stars)
                val response = postReviewAPI.postReview(userToken = userToken, request = postReviewRequest)
                if(response.isSuccessful) {
                    // we received a response and the status code is 200 - 299
                    response.body()?.let {
                        _postReviewResult.value = NetworkResponse.Success(it)
                    }
                }
                else if (response.code() == 401) {
                    // session expired
                    _postReviewResult.value = NetworkResponse.Error("User session expired")
                }
                else {
                    _postReviewResult.value = NetworkResponse.Error("Failed to Post Review")
                }
            } catch (e : Exception) {
                Log.d("LOGTIGA", e.toString())
                _postReviewResult.value = NetworkResponse.Error("Couldn't reach servers")
            }
        }
    }

}
