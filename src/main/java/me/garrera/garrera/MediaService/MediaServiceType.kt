/*
 * Declares a single mutable, nullable media service property for implementers to hold.
 */
package me.garrera.garrera.MediaService

import me.garrera.garrera.utils.MediaService

interface MediaServiceType {
    var mediaServiceType: MediaService?
}
