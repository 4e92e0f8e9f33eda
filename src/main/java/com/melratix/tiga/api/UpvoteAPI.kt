/*
 * Declares an authenticated POST that sends a ReviewIDRequest body and returns StatusResponse;
 * RemoveUpvoteAPI takes the same body type on its own path.
 */
package com.melratix.tiga.api

import com.melratix.tiga.models.ReviewIDRequest
import com.melratix.tiga.models.StatusResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface UpvoteAPI {
    @POST("/tiga/user/upvote")
    suspend fun upvote(
        @Header("Authorization") userToken: String,
        @Body request: ReviewIDRequest
    ): Response<StatusResponse>
}
