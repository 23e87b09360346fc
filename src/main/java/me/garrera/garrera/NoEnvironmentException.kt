package me.garrera.garrera

/**
 * Extends Throwable, so a catch of Exception lets this pass through.
 */
class NoEnvironmentException : Throwable()
