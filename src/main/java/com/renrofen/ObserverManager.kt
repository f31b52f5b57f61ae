package com.renrofen

import java.util.Observable

/**
 * Named observables: a value that becomes known later (such as "DeviceKey") is announced through
 * its name to whoever observes it.
 */
class ObserverManager private constructor() {
    private class NamedObservable : Observable() {
        fun publish(arg: Any?) {
            setChanged()
            notifyObservers(arg)
        }
    }

    private val observables = HashMap<String, NamedObservable>()

    /** The observable of the name, made on first use. */
    @Synchronized
    fun getObservable(name: String): Observable? = observables.getOrPut(name) { NamedObservable() }

    @Synchronized
    fun removeObservable(name: String) {
        observables.remove(name)?.deleteObservers()
    }

    fun notifyObservers(name: String, arg: Any?) {
        val o = synchronized(this) { observables.getOrPut(name) { NamedObservable() } }
        o.publish(arg)
    }

    companion object {
        private val instance = ObserverManager()

        @JvmStatic
        fun getInstance(): ObserverManager = instance
    }
}
