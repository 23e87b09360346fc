package me.garrera.garrera

/**
 * Extends Throwable, not Exception, so catch (e: Exception) does not catch it.
 */
class MissingContextException : Throwable()
