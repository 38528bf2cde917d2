/*
 * Creates a view model by reflection: create looks through the public constructors of the
 * requested class for the first one whose parameter count and types fit the stored arguments, then
 * calls it with them.
 */
package sk.callevia.common.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds a view model through the constructor whose parameters take [args] in order. A null
 * argument fits any parameter that is not primitive; boxed numbers and booleans fit their
 * primitive parameters. A single array argument is taken as the argument list itself.
 */
class GenericViewModelFactory(vararg args: Any?) : ViewModelProvider.Factory {

    /**
     * GenericViewModelFactory(arrayOf(app, x)) thus behaves like GenericViewModelFactory(app, x);
     * a lone null is not an array and stays a one-element argument list.
     */
    private val args: Array<out Any?> =
        (args.singleOrNull() as? Array<*>) ?: args

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Reflection returns constructors in no set order, so when two of them fit the same
        // arguments either may be used.
        val constructor = modelClass.constructors.firstOrNull { constructor ->
            val types = constructor.parameterTypes
            types.size == args.size && types.indices.all { fits(types[it], args[it]) }
        } ?: throw IllegalArgumentException(
            "No constructor of ${modelClass.name} takes (${args.joinToString { it?.javaClass?.name ?: "null" }})"
        )
        @Suppress("UNCHECKED_CAST")
        return constructor.newInstance(*args) as T
    }

    private fun fits(type: Class<*>, arg: Any?): Boolean = when {
        arg == null -> !type.isPrimitive
        // No widening: an Integer argument fits an int parameter but not a long one.
        type.isPrimitive -> PRIMITIVES[type] == arg.javaClass
        else -> type.isInstance(arg)
    }

    private companion object {
        val PRIMITIVES: Map<Class<*>, Class<*>> = mapOf(
            java.lang.Boolean.TYPE to java.lang.Boolean::class.java,
            java.lang.Byte.TYPE to java.lang.Byte::class.java,
            java.lang.Character.TYPE to java.lang.Character::class.java,
            java.lang.Short.TYPE to java.lang.Short::class.java,
            java.lang.Integer.TYPE to java.lang.Integer::class.java,
            java.lang.Long.TYPE to java.lang.Long::class.java,
            java.lang.Float.TYPE to java.lang.Float::class.java,
            java.lang.Double.TYPE to java.lang.Double::class.java,
        )
    }
}
