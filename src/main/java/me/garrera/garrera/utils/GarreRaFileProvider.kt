/*
 * Subclasses the AndroidX FileProvider without adding or overriding any behaviour.
 */
package me.garrera.garrera.utils

import androidx.core.content.FileProvider

class GarreRaFileProvider : FileProvider()
