/*
 * Keeps a list of listeners, created on the first add, and passes each published value to every
 * listener in the order they were added.
 */
package com.selnenix.alt.navigation.map.signal_r

abstract class EventService<DataType> {

    private var mListeners: ArrayList<iEventListener<DataType>>? = null

    fun addListener(listener: iEventListener<DataType>) {
        if (mListeners == null) {
            mListeners = ArrayList()
        }
        mListeners!!.add(listener)
    }

    /**
     * Calls each listener synchronously on the caller's thread, and does nothing if no listener
     * was ever added.
     */
    open fun notifyAllListeners(dataType: DataType) {
        if (mListeners != null) {
            for (listener in mListeners!!) {
                listener?.onEventAppeared(dataType)
            }
        }
    }

    fun clearListeners() {
        mListeners?.clear()
    }

    /**
     * Removes only the first matching entry.
     */
    fun removeListener(listener: iEventListener<DataType>) {
        if (mListeners != null) {
            if (mListeners!!.contains(listener)) {
                mListeners!!.remove(listener)
            }
        }
    }
}
