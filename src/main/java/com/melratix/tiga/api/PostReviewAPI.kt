/*
 * Declares an authenticated POST that sends a PostReviewRequest body and decodes a ReviewResponse,
 * rather than the StatusResponse that upvote and saveName return.
 */
package com.melratix.tiga.api

import com.melratix.tiga.models.PostReviewRequest
import com.melratix.tiga.models.ReviewResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface PostReviewAPI {
    @POST("/tiga/user/postReview")
    suspend fun postReview(
        @Header("Authorization") userToken: String,
        @Body request: PostReviewRequest
    ): Response<ReviewResponse>
}
