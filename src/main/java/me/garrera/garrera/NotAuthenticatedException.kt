package me.garrera.garrera

/**
 * A Throwable subclass that an Exception catch block does not catch.
 */
class NotAuthenticatedException : Throwable()
