/*
 * Builds paths under an ECC folder on external storage. docDir only yields the doc path. newFile
 * creates any missing folders and returns a File for the given name.
 */
package com.app.jiansi.utils

import android.os.Environment
import java.io.File

class FileUtils {
    companion object {
        const val DOC = "doc"
        const val IMAGE = "img"
        const val CACHE = "cache"
        private const val BASE_DIR = "/ECC"

        val docDir: String
            get() = createExternalStorageDir(DOC)

        private fun createExternalStorageDir(dir: String): String {
            val sdCardDir = "${Environment.getExternalStorageDirectory().absolutePath}${BASE_DIR}"
            return File(sdCardDir, dir).absolutePath
        }

        @JvmStatic
        fun newFile(dir: String, fileName: String): File {
            val file = File(dir, fileName)
            val dirFile = file.parentFile
            dirFile.mkdirs()
            // An old file of the same name is deleted and the new one is not created, so the
            // caller gets an empty path to write to.
            if (file.exists()) {
                file.delete()
            }
            return file
        }
    }
}
