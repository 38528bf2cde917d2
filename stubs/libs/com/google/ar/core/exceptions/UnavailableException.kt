// Stand-in for ARCore (not served): the error an AR session reports when AR can't run here.
package com.google.ar.core.exceptions

open class UnavailableException(message: String? = null) : Exception(message)
