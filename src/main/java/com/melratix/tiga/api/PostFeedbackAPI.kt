/*
 * Declares an authenticated POST that sends a PostFeedbackRequest body through Gson and returns a
 * StatusResponse inside Retrofit's Response wrapper.
 */
package com.melratix.tiga.api

import com.melratix.tiga.models.PostFeedbackRequest
import com.melratix.tiga.models.StatusResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface PostFeedbackAPI {
    @POST("/tiga/user/postFeedback")
    suspend fun postFeedback(
        @Header("Authorization") userToken: String,
        @Body request: PostFeedbackRequest
    ): Response<StatusResponse>
}
