/*
 * Stores a suspending block and runs it on the scope given to invoke.
 */
package sk.callevia.app.ui.fragment.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class LaunchJobCoroutine(private val action: suspend CoroutineScope.() -> Unit) {

    suspend operator fun invoke(scope: CoroutineScope) {
        scope.action()
    }
}
