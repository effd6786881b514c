package com.app.jiansi.rxandroid

import android.content.Context
import android.util.Log

import io.reactivex.observers.DisposableObserver

/**
 * The app's observer of a backend call. A failed call is logged; subclasses take the answer in
 * onNext.
 */
abstract class CustomDisposable<T>(protected val context: Context) : DisposableObserver<T>() {

    override fun onNext(t: T) {
    }

    override fun onError(e: Throwable) {
        Log.e("CustomDisposable", "request failed", e)
    }

    override fun onComplete() {
    }
}
