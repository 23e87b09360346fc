/*
 * Declares an internal interface that has no members.
 */
package me.garrera.garrera.MediaService

internal interface MediaServiceManager {
}
