/*
 * One bus for the whole process: each posted object reaches only the subscribers present at that
 * moment, and each subscriber filters by class.
 */
package com.teltatia.menstruation.utils

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * 事件总线：post 发出事件，toObservable 按类型订阅
 */
class RxBus private constructor() {

    /**
     * Serialized so that posts from several threads reach subscribers one at a time.
     */
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun post(o: Any) {
        bus.onNext(o)
    }

    /**
     * ofType passes subclasses of the requested class as well.
     */
    fun <T> toObservable(eventType: Class<T>): Observable<T> = bus.ofType(eventType)

    companion object {
        private val instance = RxBus()

        @JvmStatic
        fun getInstance(): RxBus = instance
    }
}
