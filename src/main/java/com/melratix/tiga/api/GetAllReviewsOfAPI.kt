/*
 * Declares an authenticated POST that sends a DriverIDRequest body, the same request type the
 * all-contacts lookup uses, and decodes the reply as AllReviewsOfResponse.
 */
package com.melratix.tiga.api

import com.melratix.tiga.models.AllReviewsOfResponse
import com.melratix.tiga.models.DriverIDRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface GetAllReviewsOfAPI {
    @POST("/tiga/user/getAllReviewsOf")
    suspend fun getAllReviewsOf(
        @Header("Authorization") userToken: String,
        @Body request: DriverIDRequest
    ): Response<AllReviewsOfResponse>
}
