/*
 * Writes files into a new zip archive, one entry per path, each named after the text following the
 * path's last '/', and copies their bytes through a 6 KiB buffer. zipFile does the same for a
 * single path.
 */
package com.orange.mylivebox.fr.utils

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@Throws(IOException::class)
fun zipFolder(filePaths: Array<String>, zipFile: String) {
    val bufferSize = 6 * 1024
    val out = ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile)))
    // use closes the archive even when an exception is thrown, but a failure partway leaves an
    // incomplete file at zipFile.
    out.use { zipOutputStream ->
        val data = ByteArray(bufferSize)
        // Two paths with the same file name give duplicate entry names, which ZipOutputStream
        // rejects with a ZipException.
        for (i in filePaths.indices) {
            val input = BufferedInputStream(FileInputStream(filePaths[i]), bufferSize)
            input.use {
                // A path without '/' gives lastIndexOf -1, so the whole path becomes the entry
                // name.
                val zipEntry = ZipEntry(filePaths[i].substring(filePaths[i].lastIndexOf("/") + 1))
                zipOutputStream.putNextEntry(zipEntry)
                // read returns -1 at end of file, and each chunk of up to 6144 bytes is written as
                // read.
                var bytes = input.read(data, 0, bufferSize)
                while (bytes != -1) {
                    zipOutputStream.write(data, 0, bytes)
                    bytes = input.read(data, 0, bufferSize)
                }
            }
        }
    }
}

@Throws(IOException::class)
fun zipFile(filePath: String, zipFile: String) {
    val bufferSize = 6 * 1024
    val out = ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile)))
    out.use { zipOutputStream ->
        val data = ByteArray(bufferSize)
        val input = BufferedInputStream(FileInputStream(filePath), bufferSize)
        input.use {
            val zipEntry = ZipEntry(filePath.substring(filePath.lastIndexOf("/") + 1))
            zipOutputStream.putNextEntry(zipEntry)
            var bytes = input.read(data, 0, bufferSize)
            while (bytes != -1) {
                zipOutputStream.write(data, 0, bytes)
                bytes = input.read(data, 0, bufferSize)
            }
        }
    }
}
