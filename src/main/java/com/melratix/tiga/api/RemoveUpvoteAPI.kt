/*
 * Declares an authenticated POST that sends a ReviewIDRequest body, the same type UpvoteAPI sends,
 * and returns a StatusResponse wrapped in Response.
 */
package com.melratix.tiga.api

import com.melratix.tiga.models.ReviewIDRequest
import com.melratix.tiga.models.StatusResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface RemoveUpvoteAPI {
    @POST("/tiga/user/removeUpvote")
    suspend fun removeUpvote(
        @Header("Authorization") userToken: String,
        @Body request: ReviewIDRequest
    ): Response<StatusResponse>
}
