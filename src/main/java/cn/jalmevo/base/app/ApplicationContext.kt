/*
 * Application that stores itself in the static application field at creation and registers an
 * InstallBroadcastReceiver for local broadcasts whose action is the package name plus
 * .INSTALL_BROADCAST.
 */
package cn.jalmevo.base.app

import android.app.Application
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.jalmevo.base.broadcast.InstallBroadcastReceiver

class ApplicationContext : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
        LocalBroadcastManager.getInstance(this).registerReceiver(
                InstallBroadcastReceiver(this), IntentFilter("$packageName.INSTALL_BROADCAST"))
    }

    companion object {
        /**
         * Set in onCreate; reading it earlier throws.
         */
        lateinit var application: Application
    }
}
