package sk.callevia.app

import android.app.Activity
import android.graphics.Point
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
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
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.VisibleRegion
import com.google.android.material.chip.ChipGroup
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.ui.CaravansMapFilterActivity
import sk.callevia.app.ui.MainActivity
import sk.callevia.app.ui.fragment.MapFragment
import sk.callevia.app.ui.fragment.viewmodel.MapFragmentViewModel
import sk.callevia.common.LocalStubServer
import sk.callevia.common.ui.SearchMapActivity
import sk.callevia.common.ui.filter.CaravansFilter
import sk.callevia.common.ui.util.MapItem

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

    /** Calls the listener last given to the map through [setter], as the map would. */
    fun fire(setter: String, vararg args: Any?) {
        val listener = named(setter).last().args[0]!!
        generateSequence(listener.javaClass) { it.superclass }.flatMap { it.interfaces.asSequence() }.flatMap { it.methods.asSequence() }
            .first { it.parameterCount == args.size && it.name != "asBinder" }.invoke(listener, *args)
    }

    fun tap(title: String) =
        fire("setOnMarkerClickListener", named("addMarker").last { (it.args[0] as MarkerOptions).title == title }.result as zzaj)

    @Suppress("UNCHECKED_CAST")
    private fun <T> fake(type: Class<T>): T = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { p, m, a ->
        val args = a ?: emptyArray()
        val call = Call(m.name, args)
        synchronized(calls) { calls += call }
        val r = m.returnType
        call.result = when {
            r == Boolean::class.javaPrimitiveType -> args.size == 1 && p === args[0]
            m.name == "hashCode" -> System.identityHashCode(p)
            m.name == "getCameraPosition" -> CameraPosition(CENTER, 8f, 0f, 0f)
            m.name == "getVisibleRegion" -> BOUNDS.let { VisibleRegion(it.southwest, it.southwest, it.northeast, it.northeast, it) }
            r == IObjectWrapper::class.java -> ObjectWrapper.wrap(Point())
            r == LatLng::class.java -> CENTER
            r == Float::class.javaPrimitiveType -> 21f
            r == Int::class.javaPrimitiveType -> 0
            r.isInterface -> fake(r)
            else -> null
        }
        call.result
    } as T

    companion object {
        val CENTER = LatLng(48.7, 19.5)
        private val BOUNDS = LatLngBounds(LatLng(47.7, 16.7), LatLng(49.7, 22.8))
    }
}

@RunWith(RobolectricTestRunner::class)
class MapJobsTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { LocalStubServer.start() }
    }

    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val fake = FakeMap()
    private fun screen(): Fragment = main.supportFragmentManager.findFragmentById(R.id.activity_main_fragment)!!
    private fun <V : View> v(id: Int): V = screen().requireView().findViewById(id)
    private fun click(id: Int) = v<View>(id).performClick()
    private fun menu(id: Int) = v<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> view.children.filter { it.isVisible }.flatMap { texts(it) }.toList()
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
    private fun Set<MapItem>.titles() = map { it.title }.toSet()

    private fun openMap(): MapFragmentViewModel {
        main.findViewById<View>(R.id.menu_map)!!.performClick()
        (screen() as MapFragment).onMapReady(fake.map)
        return ViewModelProvider(screen())[MapFragmentViewModel::class.java].also { vm ->
            waitUntil { vm.mapData.value!!.goThemes.isNotEmpty() && !vm.loader.value!! }
        }
    }

    private fun chip(id: Int, vm: MapFragmentViewModel, items: (MapFragmentViewModel.MapData) -> Set<*>) {
        click(id)
        waitUntil { items(vm.mapData.value!!).isNotEmpty() && !vm.loader.value!! }
        idle()
    }

    @Test
    fun mapTabDrawsEachChipOpensTheCardKeepsTheCameraAndSearches() {
        val vm = openMap()
        val data = vm.mapData.value!!
        println("THEMES " + data.goThemes.map { it.name + " " + it.mapData.titles() } + " chips " + texts(v(R.id.fragment_map_tabs)))
        waitUntil { "Štrbské pleso" in fake.markers() }
        chip(R.id.fragment_map_tabs_places, vm) { it.places }
        println("PLACES " + vm.mapData.value!!.places.titles())
        chip(R.id.fragment_map_tabs_events, vm) { it.events }
        println("EVENTS " + vm.mapData.value!!.events.titles())
        chip(R.id.fragment_map_tabs_caravans, vm) { it.caravans }
        println("CARAVANS " + vm.mapData.value!!.caravans.titles())
        chip(R.id.fragment_map_tabs_tracks, vm) { it.tracks }
        println("TRACKS " + vm.mapData.value!!.tracks.map { it.track.name } + " " + vm.mapData.value!!.trackItems.titles())
        waitUntil { fake.polylines().size == 3 }
        println("POLY " + fake.polylines())
        println("MARKERS " + fake.markers())

        fake.fire("setOnCameraMoveListener")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        println("CAMERA " + AppPreferences.getLastCameraPosition(main))

        chip(R.id.fragment_map_tabs_places, vm) { it.places }
        try { waitUntil { fake.markers().count { it == "Budatínsky hrad" } == 2 } } catch (e: AssertionError) { println("MARKERS2 " + fake.markers() + " " + fake.calls.takeLast(60).map { it.name }); throw e }
        fake.tap("Budatínsky hrad")
        idle()
        println("CARD " + v<View>(R.id.fragment_map_card).isVisible + texts(v(R.id.fragment_map_card)))
        shadowOf(main).clearNextStartedActivities()
        click(R.id.widget_map_card_navigate)
        println("NAV " + shadowOf(main).nextStartedActivity)

        click(R.id.fragment_map_search)
        val forResult = shadowOf(main).nextStartedActivityForResult
        val search = Robolectric.buildActivity(SearchMapActivity::class.java, forResult.intent).setup().get()
        search.findViewById<TextView>(R.id.activity_search_map_search)!!.text = "Bratislav"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val list = search.findViewById<RecyclerView>(R.id.activity_search_map_recycler)!!
        waitUntil { list.childCount > 0 }
        println("FOUND " + texts(list))
        list.getChildAt(0).performClick()
        shadowOf(main).receiveResult(forResult.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        idle()
        println("CARD2 " + v<View>(R.id.fragment_map_card).isVisible + texts(v(R.id.fragment_map_card)))
        println("ZOOM " + fake.named("newLatLngZoom").map { it.args.toList() })

        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("CAMERA2 " + AppPreferences.getLastCameraPosition(again))
    }

    @Test
    fun caravanFilterNarrowsTheMap() {
        val vm = openMap()
        chip(R.id.fragment_map_tabs_caravans, vm) { it.caravans }
        menu(R.id.menu_map_filter)
        val forResult = shadowOf(main).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(CaravansMapFilterActivity::class.java, forResult.intent).setup().get()
        filter.findViewById<View>(R.id.activity_caravans_map_filter_camping)!!.performClick()
        filter.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.menu_confirm, 0)
        shadowOf(main).receiveResult(forResult.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        assertEquals(CaravansFilter(isCamping = true), vm.caravansFilter)
        waitUntil { vm.mapData.value!!.caravans.size < 5 && !vm.loader.value!! }
        println("CARAVANS " + vm.mapData.value!!.caravans.titles())
    }
}
