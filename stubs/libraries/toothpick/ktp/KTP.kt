// Stand-in for Toothpick's Kotlin entry point (toothpick ktp), over the served toothpick-runtime.
package toothpick.ktp

import toothpick.Scope
import toothpick.Toothpick

object KTP {
    fun openScopes(vararg names: Any): Scope = Toothpick.openScopes(*names)
}
