package com.renrofen

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Suspends until the call finishes; resumes with the body, or fails when the call fails or the body is null.
 */
suspend fun <T : Any> Call<T>.await(): T {
    // Uses enqueue, so no thread is blocked; suspendCoroutine ignores cancellation, so the call
    // keeps running.
    return suspendCoroutine { continuation ->
        enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                continuation.resumeWithException(t)
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()

                // Retrofit gives a null body on error statuses and empty responses, so these fail
                // too.
                if (body != null) {
                    continuation.resume(body)
                } else {
                    continuation.resumeWithException(RuntimeException("response body is empty......"))
                }
            }
        })
    }
}
