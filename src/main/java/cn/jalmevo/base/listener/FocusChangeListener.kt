/*
 * Single no-argument callback; implementers put their reaction in onEvent.
 */
package cn.jalmevo.base.listener

interface FocusChangeListener {
    fun onEvent()
}
