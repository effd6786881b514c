/*
 * Declares two parameterless hooks for pausing and resuming a fragment.
 */
package com.app.jiansi.fragment

interface FragmentLifecycle {
    fun onPauseFragment()
    fun onResumeFragment()
}
