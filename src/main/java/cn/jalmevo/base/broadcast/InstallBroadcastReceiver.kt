/*
 * Handles this app's own install broadcast. When the action equals the package name plus
 * ".INSTALL_BROADCAST", it sets the file from the "filePath" extra to mode 644 (owner read-write,
 * others read) through a shell command. It then passes the same path to SysUtils.installApk.
 */
package cn.jalmevo.base.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import cn.jalmevo.base.util.CommandExecution
import cn.jalmevo.base.util.SysUtils

/**
 * 自定义安装包广播类型
 */

class InstallBroadcastReceiver(val mContext: Context) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent throws NullPointerException instead of being ignored.
        if (intent == null)
            throw NullPointerException()
        if (intent.action == mContext.packageName + ".INSTALL_BROADCAST") {
            val filePath = intent.getStringExtra("filePath")
            // 路径用单引号包裹，避免被 shell 解释
            CommandExecution.shellExec("chmod 644 '" + filePath?.replace("'", "'\\''") + "'")

            SysUtils.installApk(mContext, filePath)
        }
    }
}
