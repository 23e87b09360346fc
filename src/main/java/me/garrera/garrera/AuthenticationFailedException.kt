package me.garrera.garrera

/**
 * Thrown when authentication fails. It carries no message or cause.
 */
class AuthenticationFailedException : Throwable()
