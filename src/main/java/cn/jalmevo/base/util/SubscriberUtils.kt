/*
 * Keeps DisposableSubscriber objects in one companion-level set shared by every instance;
 * cancelAll disposes each in insertion order and removes it, emptying the set.
 */
package cn.jalmevo.base.util

import io.reactivex.subscribers.DisposableSubscriber

class SubscriberUtils {
    fun addSubscriber(disposable: DisposableSubscriber<*>) {
        subscribers.add(disposable)
    }

    fun cancelAll() {
        val each = subscribers.iterator()
        while (each.hasNext()) {
            val next = each.next()
            next.dispose()
            each.remove()
        }
    }

    companion object {
        val instance = SubscriberUtils()
        val subscribers: MutableSet<DisposableSubscriber<*>> = LinkedHashSet()
    }
}
