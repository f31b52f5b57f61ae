package com.renrofen.cms

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * For retryWhen: a transport failure (IOException) is retried after delay, at most maxRetries
 * times; any other error, or the last failure, goes on to the observer.
 */
class RetryWithDelay(private val maxRetries: Int, private val delay: Long, private val unit: TimeUnit) :
        Function<Observable<out Throwable>, ObservableSource<*>> {
    private var retries = 0

    override fun apply(errors: Observable<out Throwable>): ObservableSource<*> = errors.flatMap { error ->
        if (error is IOException && ++retries <= maxRetries) {
            Observable.timer(delay, unit)
        } else {
            Observable.error<Any>(error)
        }
    }
}
