package sk.callevia.app

import android.graphics.Point
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.internal.maps.zzaj
import com.google.android.gms.maps.internal.zzav
import com.google.android.gms.maps.model.VisibleRegion
import java.lang.reflect.Proxy
import org.junit.Assert.assertTrue
import org.junit.Test
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.core.view.isVisible
import org.robolectric.Shadows.shadowOf
import sk.callevia.common.data.callevia.model.Place
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sk.callevia.app.ui.MainActivity
import sk.callevia.app.ui.fragment.MapFragment

/**
 * A GoogleMap on a recording delegate: Play services never hand the app a map here.
 */
class FakeMap {
    class Call(val name: String, val args: Array<Any?>, var result: Any? = null)

    val calls = mutableListOf<Call>()
    val map: GoogleMap

    init {
        listOf(CameraUpdateFactory::class.java, BitmapDescriptorFactory::class.java).forEach {
            it.getDeclaredField("zza").apply { isAccessible = true; set(null, fake(type)) }
        }
        map = GoogleMap(fake(IGoogleMapDelegate::class.java))
    }

    fun named(name: String) = synchronized(calls) { calls.filter { it.name == name } }

    fun polylines() = named("addPolyline").map { (it.args[0] as PolylineOptions).points }

    fun markers() = named("addMarker").mapNotNull { (it.args[0] as MarkerOptions).title }

    /** Taps the marker drawn with [title], as the map tells its last marker click listener. */
    fun tap(title: String) {
        val marker = named("addMarker").last { (it.args[0] as MarkerOptions).title == title }.result as zzaj
        (named("setOnMarkerClickListener").last().args[0] as zzav).zzb(marker)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> fake(type: Class<T>): T = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { p, m, a ->
        val args = a ?: emptyArray()
        val call = Call(m.name, args)
        synchronized(calls) { calls += call }
        val r = m.returnType
        call.result = when {
            r == Boolean::class.javaPrimitiveType -> args.size == 1 && p === args[0]
            m.name == "hashCode" -> System.identityHashCode(p)
            m.name == "getCameraPosition" -> CameraPosition(LatLng(48.7, 19.5), 8f, 0f, 0f)
            m.name == "getVisibleRegion" -> BOUNDS.let { VisibleRegion(it.southwest, it.southwest, it.northeast, it.northeast, it) }
            r == IObjectWrapper::class.java -> ObjectWrapper.wrap(Point())
            r == LatLng::class.java -> BOUNDS.center
            r == Float::class.javaPrimitiveType -> 21f
            r == Int::class.javaPrimitiveType -> 0
            r.isInterface -> fake(r)
            else -> null
        }
        call.result
    } as T

    companion object {
        private val BOUNDS = LatLngBounds(LatLng(47.7, 16.7), LatLng(49.7, 22.8))
    }
}

@RunWith(RobolectricTestRunner::class)
class MapJobsTest {
    @Test
    fun mapTabOpens() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<android.view.View>(R.id.menu_map)!!.performClick()
        val f = activity.supportFragmentManager.findFragmentById(R.id.activity_main_fragment) as MapFragment
        val fake = FakeMap()
        f.onMapReady(fake.map)
        waitUntil { f.view!!.findViewById<View>(R.id.fragment_map_search).isEnabled }
        f.view!!.findViewById<View>(R.id.fragment_map_search).performClick()
        val intent = shadowOf(activity).nextStartedActivityForResult
        println(intent.intent)
        val place = Place(id = 5, name = "Castle", latitude = 48.7, longitude = 19.1)
        shadowOf(activity).receiveResult(intent.intent, Activity.RESULT_OK, Intent().putExtra("sk.callevia.common.ExtraItem", place))
        waitUntil { "Castle" in fake.markers() }
        f.view!!.findViewById<View>(R.id.widget_map_card_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        println("closed " + f.view!!.findViewById<View>(R.id.fragment_map_card).isVisible)
        fake.tap("Castle")
        shadowOf(Looper.getMainLooper()).idle()
        println(fake.calls.map { it.name })
        assertTrue(f.view!!.findViewById<View>(R.id.fragment_map_card).isVisible)
    }
}
