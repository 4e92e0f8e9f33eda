/*
 * Holds one Retrofit-generated implementation of each endpoint interface in this package, all
 * created when the object is first accessed. Every service shares the same base URL and a Gson
 * converter, so request and response models are turned to and from JSON. Callers reach the
 * endpoints only through these read-only properties, which are assigned once in init.
 */
package com.melratix.tiga.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInstance {
    /**
     * Endpoint paths begin with "/", so any path segment added to this URL would be discarded.
     * The system property tiga.baseUrl, read once here, points the app at another server.
     */
    private val BASE_URL = System.getProperty("tiga.baseUrl", "https://api.service.example")

    val sendOTPAPI: SendOTPAPI
    val getUserTokenAPI: GetUserTokenAPI
    val saveNameAPI: SaveNameAPI
    val getDriverContactsAPI: GetDriverContactsAPI
    val postReviewAPI: PostReviewAPI
    val newContactRequestAPI: NewContactRequestAPI
    val getMyNewContactRequestsAPI: GetMyNewContactRequestsAPI
    val postFeedbackAPI: PostFeedbackAPI
    val changeEmailIDAPI: ChangeEmailIDAPI
    val deleteAccountAPI: DeleteAccountAPI
    val getAllContactsOfAPI: GetAllContactsOfAPI
    val getAllReviewsOfAPI: GetAllReviewsOfAPI
    val upvoteAPI: UpvoteAPI
    val removeUpvoteAPI: RemoveUpvoteAPI

    /**
     * Has no backing field, so every read runs the builder again and each create call in init gets
     * its own Retrofit with identical settings.
     */
    private val instance: Retrofit
        get() = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    /**
     * Runs after BASE_URL is set, because property initializers and init blocks execute in
     * declaration order; a base URL whose path does not end in a slash makes build throw here,
     * failing the object's initialization.
     */
    init {
        this.sendOTPAPI = instance.create(SendOTPAPI::class.java)
        this.getUserTokenAPI = instance.create(GetUserTokenAPI::class.java)
        this.saveNameAPI = instance.create(SaveNameAPI::class.java)
        this.getDriverContactsAPI = instance.create(GetDriverContactsAPI::class.java)
        this.postReviewAPI = instance.create(PostReviewAPI::class.java)
        this.newContactRequestAPI = instance.create(NewContactRequestAPI::class.java)
        this.getMyNewContactRequestsAPI = instance.create(GetMyNewContactRequestsAPI::class.java)
        this.postFeedbackAPI = instance.create(PostFeedbackAPI::class.java)
        this.changeEmailIDAPI = instance.create(ChangeEmailIDAPI::class.java)
        this.deleteAccountAPI = instance.create(DeleteAccountAPI::class.java)
        this.getAllContactsOfAPI = instance.create(GetAllContactsOfAPI::class.java)
        this.getAllReviewsOfAPI = instance.create(GetAllReviewsOfAPI::class.java)
        this.upvoteAPI = instance.create(UpvoteAPI::class.java)
        this.removeUpvoteAPI = instance.create(RemoveUpvoteAPI::class.java)
    }
}
