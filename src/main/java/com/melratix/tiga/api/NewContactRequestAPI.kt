/*
 * Declares an authenticated POST sending a NewContactRequest body and returning StatusResponse;
 * the userToken string is placed in the Authorization header exactly as passed.
 */
package com.melratix.tiga.api

import com.melratix.tiga.models.NewContactRequest
import com.melratix.tiga.models.StatusResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface NewContactRequestAPI {
    @POST("/tiga/user/newContactRequest")
    suspend fun newContactRequest(
        @Header("Authorization") userToken: String,
        @Body request: NewContactRequest
    ): Response<StatusResponse>
}
