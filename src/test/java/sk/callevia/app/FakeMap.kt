/*
 * Stands in for a Google Map in tests by putting dynamic proxies behind GoogleMap, its markers,
 * and the camera and icon factories, so every call on them lands in one shared list. markers() and
 * polylines() read that list back. fire and tap find the last listener a setter was given and
 * invoke it. Constructing an instance points the factories' static fields at new fakes, so the
 * newest instance receives every factory call made after it.
 */
package sk.callevia.app

import android.graphics.Point
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzaj
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.VisibleRegion
import java.lang.reflect.Proxy

/**
 * A GoogleMap to hand to onMapReady, as Play services never deliver one here. Every call to the
 * map, its markers and polylines and the camera and icon factories is recorded in [calls], and
 * the listeners the app gives the map can be fired as the map would fire them.
 */
class FakeMap {
    /** A call of [name] with [args] made on the fake object [on]. */
    class Call(val name: String, val args: Array<Any?>, val on: Any?, var result: Any? = null)

    /**
     * Both the proxy, when it appends, and named(), when it reads, lock this list; named() returns
     * a snapshot copy.
     */
    val calls = mutableListOf<Call>()
    /**
     * Keyed by the proxy the tag was set on; a no-argument getter on that same proxy returns the
     * stored value.
     */
    private val tags = mutableMapOf<Any, Any?>()
    val map: GoogleMap
    private val removeName: String

    init {
        listOf(CameraUpdateFactory::class.java, BitmapDescriptorFactory::class.java).forEach {
            it.getDeclaredField("zza").apply { isAccessible = true; set(null, fake(type)) }
        }
        map = GoogleMap(fake(IGoogleMapDelegate::class.java))
        // The marker delegate's methods have obfuscated names: learn the one that removes it.
        Marker(fake(zzaj::class.java)).remove()
        // The probe's own remove call is dropped so markers() never counts it, and only its method
        // name is kept for matching later removals.
        removeName = calls.removeAt(calls.lastIndex).name
    }

    fun named(name: String) = synchronized(calls) { calls.filter { it.name == name } }

    fun polylines() = named("addPolyline").map { (it.args[0] as PolylineOptions).points }

    /** The titles of the markers drawn and not removed since, in the order drawn. */
    fun markers() = named("addMarker").filter { add -> named(removeName).none { it.on === add.result } }
        .mapNotNull { (it.args[0] as MarkerOptions).title }

    /** Calls the listener last given to the map through [setter], as the map would. */
    fun fire(setter: String, vararg args: Any?) {
        // Throws if the setter was never called or was last given null.
        val listener = named(setter).last().args[0]!!
        // Takes the first method of any interface up the class chain whose parameter count matches
        // args, skipping asBinder, so a listener with one callback of that arity is invoked
        // directly.
        generateSequence(listener.javaClass) { it.superclass }.flatMap { it.interfaces.asSequence() }.flatMap { it.methods.asSequence() }
            .first { it.parameterCount == args.size && it.name != "asBinder" }.invoke(listener, *args)
    }

    /** Taps the marker last drawn with [title], or its info window with setOnInfoWindowClickListener. */
    fun tap(title: String, setter: String = "setOnMarkerClickListener") =
        fire(setter, named("addMarker").last { (it.args[0] as MarkerOptions).title == title }.result as zzaj)

    @Suppress("UNCHECKED_CAST")
    private fun <T> fake(type: Class<T>): T = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { p, m, a ->
        val args = a ?: emptyArray()
        val call = Call(m.name, args, p)
        synchronized(calls) { calls += call }
        val r = m.returnType
        call.result = when {
            // Any boolean method answers true only when its single argument is the proxy itself,
            // which makes equality checks identity-based; all other boolean calls return false.
            r == Boolean::class.javaPrimitiveType -> args.size == 1 && p === args[0]
            m.name == "hashCode" -> System.identityHashCode(p)
            m.name == "getCameraPosition" -> CameraPosition(CENTER, 8f, 0f, 0f)
            m.name == "getVisibleRegion" -> BOUNDS.let { VisibleRegion(it.southwest, it.southwest, it.northeast, it.northeast, it) }
            // A marker's tag is kept; other wrapped values (icons, camera updates) are placeholders.
            r == Void.TYPE && (args.singleOrNull() as? IObjectWrapper)?.let { ObjectWrapper.unwrap<Any>(it) !is Point } == true -> tags.put(p, args[0])
            // A no-argument getter returns the stored tag if there is one; any other wrapped
            // return, such as a camera update, is a new wrapped Point, which the tag rule above
            // skips.
            r == IObjectWrapper::class.java -> tags[p].takeIf { args.isEmpty() } ?: ObjectWrapper.wrap(Point())
            r == LatLng::class.java -> CENTER
            r == Float::class.javaPrimitiveType -> 21f
            r == Int::class.javaPrimitiveType -> 0
            // Interface returns get a new recording fake, so calls on objects the map hands out,
            // such as an added marker, are recorded too.
            r.isInterface -> fake(r)
            else -> null
        }
        call.result
    } as T

    companion object {
        /**
         * MapJobsTest expects 19.5 as the stored camera longitude, which comes from this centre
         * through getCameraPosition.
         */
        val CENTER = LatLng(48.7, 19.5)
        private val BOUNDS = LatLngBounds(LatLng(47.7, 16.7), LatLng(49.7, 22.8))
    }
}
