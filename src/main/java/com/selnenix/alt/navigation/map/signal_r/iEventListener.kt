/*
 * Callback that EventService invokes with each published value.
 */
package com.selnenix.alt.navigation.map.signal_r

interface iEventListener<DataType> {
    fun onEventAppeared(data: DataType)
}
