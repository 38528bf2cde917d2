/*
 * Shows nearby points of interest both as floating nodes in an AR scene and as a list below it.
 * The first tap on a detected plane places an anchor, and each POI node is placed around it from
 * three inputs: the compass azimuth built from accelerometer and magnetometer readings, the
 * geographic heading from the device location to the POI, and distance and height ratios worked
 * out from the POIs' sorted distances. The view model's POI list and location drive node creation
 * and updates, while camera movement reported by the AR fragment turns the nodes to face the
 * camera. The anchor, node list and tap distance are shared state guarded by one lock, and
 * location updates only start once the AR session has been initialized.
 */
package sk.callevia.app.ui

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.model.LatLng
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.math.Vector3
import com.google.maps.android.SphericalUtil
import java.io.Serializable
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import sk.callevia.app.R
import sk.callevia.app.databinding.ActivityPoisArBinding
import sk.callevia.app.ui.fragment.PoisArFragment
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.app.ui.util.PoiNode
import sk.callevia.app.ui.viewmodel.PoisArActivityViewModel
import sk.callevia.common.data.callevia.model.Poi
import sk.callevia.common.ui.adapter.PoisArAdapter
import sk.callevia.common.ui.util.MyPermanentFusedLocation

class PoisArActivity : AppCompatActivity(), SensorEventListener {
    /**
     * Pairs a POI with two ratios in the range 0 to 1, produced by getPoisWithCoefficients and
     * used to set its node's distance, height and the value passed to PoiNode.
     */
    data class PoiCoefficients(
        val poi: Poi,
        val distanceCoefficient: Float, // 0 is near, 1 is far
        val heightCoefficient: Float, // 0 is low, 1 is high
    ) : Serializable {
        companion object {
            private const val serialVersionUID = -5517089694711452705L
        }
    }

    // lowestHeight is the lowest height for the given distance
    private fun calcPositionVectorY(distanceCoefficient: Float, heightCoefficient: Float) =
        (MIN_HEIGHT_AT_MIN_DISTANCE + (MIN_HEIGHT_AT_MAX_DISTANCE - MIN_HEIGHT_AT_MIN_DISTANCE) * distanceCoefficient).let { lowestHeight ->
            lowestHeight + (MAX_HEIGHT_AT_MIN_DISTANCE + (MAX_HEIGHT_AT_MAX_DISTANCE - MAX_HEIGHT_AT_MIN_DISTANCE) * distanceCoefficient - lowestHeight) * heightCoefficient
        }

    private lateinit var binding: ActivityPoisArBinding
    private val viewModel: PoisArActivityViewModel by viewModels()
    private lateinit var arFragment: PoisArFragment
    private lateinit var myLocation: MyPermanentFusedLocation
    private lateinit var sensorManager: SensorManager

    /**
     * Becomes true in the session initialization callback; onResume only restarts location updates
     * once this is set, so location is not requested before an AR session exists.
     */
    private var arInitialized = false

    /**
     * Stays null until the first plane tap. While it is null, updatePoiNodes does nothing, so no
     * nodes exist before the user places the anchor.
     */
    private var anchorNode: AnchorNode? = null
    private var poiNodes = emptyList<PoiNode>()
    private var lastCameraPosition = Vector3()
    /**
     * Distance of the plane hit that created the anchor; it is added to every node's z offset.
     */
    private var cameraDistance = 0f

    /**
     * Guards anchorNode, poiNodes and cameraDistance, which are changed from tap, observer and
     * lifecycle callbacks.
     */
    private val lock = Any()
    private val adapter = PoisArAdapter().apply {
        setOnItemClickListener {
            onItemClick(it)
        }
    }

    /**
     * Latest raw sensor values; orientationAngles[0] is the azimuth in radians that
     * getPositionVector measures POI headings against.
     */
    private val accelerometerReading = FloatArray(3)
    private val magnetometerReading = FloatArray(3)
    private val rotationMatrix = FloatArray(9)
    private val orientationAngles = FloatArray(3)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPoisArBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24)
            title = getString(R.string.title_augmented_reality)
            subtitle = null
        }

        arFragment = supportFragmentManager.findFragmentById(R.id.activity_pois_ar_fragment) as PoisArFragment
        arFragment.cameraPosition.observe(this) {
            val shift = Vector3.subtract(it, lastCameraPosition)
            // Rotation is only recomputed after the camera moves more than 0.02 along x or z.
            // Vertical movement is ignored because the look direction is flattened to y = 0
            // anyway.
            if (abs(shift.x) > 0.02 || abs(shift.z) > 0.02) {
                lastCameraPosition = it
                updatePoiNodesRotation(it)
            }
        }

        myLocation = MyPermanentFusedLocation(this)
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager

        initAr()
        initViews()
    }

    override fun onResume() {
        super.onResume()

        // A missing sensor is skipped, so its reading array stays all zeros.
        sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)?.also { magnetometer ->
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL)
        }
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.also { accelerometer ->
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL)
        }

        // On the first resume after onCreate this is still false, and the session callback in
        // initAr starts the updates instead.
        if (arInitialized) {
            myLocation.requestLocationUpdates()
        }
    }

    override fun onPause() {
        sensorManager.unregisterListener(this)

        // Location updates stop while paused and are restarted by onResume.
        myLocation.clearRequestLocationUpdates()
        super.onPause()
    }

    override fun onDestroy() {
        clearAnchorAndNodes()

        binding.activityPoisArRecycler.adapter = null

        myLocation.onDestroy()
        arInitialized = false
        super.onDestroy()
    }


    private fun initAr() {
        arFragment.setOnSessionInitializationListener {
            arInitialized = true

            arFragment.arSceneView?.scene?.sunlight?.apply {
                isEnabled = false
            }

            myLocation.requestLocationUpdates()
        }
        // Only the first tap creates an anchor. Later taps are ignored because anchorNode is
        // cleared only in onDestroy.
        arFragment.setOnTapArPlaneListener { hitResult, _, _ ->
            synchronized(lock) {
                if (anchorNode == null) {
                    cameraDistance = hitResult.distance
                    anchorNode = AnchorNode(hitResult.createAnchor()).also {
                        it.parent = arFragment.arSceneView.scene
                        createPoiNodes(it, cameraDistance)
                    }
                }
            }
        }
    }

    /**
     * Returns without creating nodes if POIs or location are not loaded yet. In that case the
     * nodes are built later by updatePoiNodes, which sees an empty poiNodes list. Nodes face away
     * from the anchor origin because a zero camera position is passed.
     */
    private fun createPoiNodes(anchorNode: AnchorNode, distanceFromCamera: Float) {
        synchronized(lock) {
            val pois = viewModel.poisData.value ?: return
            val lastLocation = viewModel.location.value ?: return
            val azimuth = orientationAngles[0]
            poiNodes = getPoisWithCoefficients(pois).map {
                createPoiNode(azimuth,
                    it.poi,
                    anchorNode,
                    LatLng(lastLocation.latitude, lastLocation.longitude),
                    LatLng(it.poi.latitude!!, it.poi.longitude!!),
                    it.distanceCoefficient,
                    it.heightCoefficient,
                    Vector3(),
                    distanceFromCamera)
            }
        }
    }

    private fun updatePoiNodes(pois: List<Poi>) {
        synchronized(lock) {
            val anchorNode = anchorNode ?: return
            val lastLocation = viewModel.location.value ?: return
            val azimuth = orientationAngles[0]

            // Rebuilds every node when the two lists differ in POI ids in either direction, for
            // example when [1,2] becomes [1,3]. If only the data of the same ids changed, each
            // existing node just gets its POI replaced and keeps its position.
            if (pois.any { poi -> poiNodes.none { it.poi.poiId == poi.poiId } }
                || poiNodes.any { node -> pois.none { it.poiId == node.poi.poiId } }) {
                clearNodes()
                poiNodes = getPoisWithCoefficients(pois).map {
                    createPoiNode(azimuth,
                        it.poi,
                        anchorNode,
                        LatLng(lastLocation.latitude, lastLocation.longitude),
                        LatLng(it.poi.latitude!!, it.poi.longitude!!),
                        it.distanceCoefficient,
                        it.heightCoefficient,
                        lastCameraPosition,
                        cameraDistance)
                }
            } else {
                pois.forEach { poi ->
                    poiNodes.find { it.poi.poiId == poi.poiId }?.poi = poi
                }
            }
        }
    }

    private fun updatePoiNodesRotation(rotateTo: Vector3) {
        synchronized(lock) {
            poiNodes.forEach { poiNode ->
                poiNode.lookDirection = Vector3.subtract(poiNode.localPosition, rotateTo).normalized().also {
                    it.y = 0f
                }
            }
        }
    }

    /**
     * The third PoiNode argument is 1 + distanceCoefficient, so it ranges from 1 for the nearest
     * POI to 2 for the farthest.
     */
    private fun createPoiNode(azimuth: Float,
                              poi: Poi,
                              anchor: AnchorNode,
                              lastLocLatLng: LatLng,
                              poiLatLng: LatLng,
                              distanceCoefficient: Float,
                              heightCoefficient: Float,
                              cameraPosition: Vector3,
                              distanceFromCamera: Float,
    ) = PoiNode(this, poi, 1 + distanceCoefficient).also { node ->
        node.parent = anchor
        val positionVector = getPositionVector(azimuth, lastLocLatLng, poiLatLng, distanceCoefficient, heightCoefficient, distanceFromCamera)
        node.localPosition = positionVector
        node.lookDirection = Vector3.subtract(positionVector, cameraPosition).normalized().also {
            it.y = 0f
        }
        node.setOnTapListener { _, _ ->
            onPoiNodeClick(poi.poiId ?: 0)
        }
    }

    private fun getPositionVector(azimuth: Float,
                                  latLng: LatLng,
                                  poiLatLng: LatLng,
                                  distanceCoefficient: Float,
                                  heightCoefficient: Float,
                                  distanceFromCamera: Float): Vector3 {
        // computeHeading gives degrees clockwise from north. Converting it to radians and
        // subtracting the device azimuth gives the POI's bearing relative to the direction the
        // phone points.
        val heading = SphericalUtil.computeHeading(latLng, poiLatLng)
        val azimuthDiff = Math.toRadians(heading) - azimuth
        // The distance goes from 2 at coefficient 0 to 8 at coefficient 1. For a POI straight
        // ahead (difference 0) with coefficient 0.5, the distance is 5, so x = 0 and z = -5 +
        // distanceFromCamera.
        val distance = max(1f, (2 + 6 * distanceCoefficient))
        val distanceX = distance * sin(azimuthDiff).toFloat()
        val distanceZ = distance * (-cos(azimuthDiff)).toFloat() + distanceFromCamera

        val height = calcPositionVectorY(distanceCoefficient, heightCoefficient)
        return Vector3(distanceX, height, distanceZ)
    }

    private fun initViews() {
        binding.activityPoisArRecycler.adapter = adapter
        binding.activityPoisArRecycler.setHasFixedSize(true)

        viewModel.loader.observe(this) {
            binding.activityPoisArLoader.setLoading(it)
        }

        viewModel.poisData.observe(this) {
            // A null list clears the AR nodes and shows the empty message, just as an empty list
            // shows it.
            if (it == null) {
                clearNodes()

                adapter.setData(emptyList())
                binding.activityPoisArMessage.visibility = View.VISIBLE
            } else {
                updatePoiNodes(it)

                adapter.setData(it)
                binding.activityPoisArMessage.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            }
        }
        // Passes device fixes to the view model, and createPoiNodes and updatePoiNodes read them
        // back from there.
        myLocation.location.observe(this) {
            viewModel.setLocation(it)
        }
    }

    /**
     * Called only from onDestroy, after which a new plane tap could create a fresh anchor.
     */
    private fun clearAnchorAndNodes() {
        synchronized(lock) {
            clearNodes()
            anchorNode = null
            cameraDistance = 0f
        }
    }

    private fun clearNodes() {
        synchronized(lock) {
            // With no anchor there are no attached children, so only the list is dropped.
            anchorNode?.apply {
                poiNodes.forEach { removeChild(it) }
            }
            poiNodes = emptyList()
        }
    }

    private fun onPoiNodeClick(id: Int) {
        // Scrolls the list to the tapped node's POI. If its id is not in the current data,
        // indexOfFirst gives -1 and nothing happens.
        viewModel.poisData.value?.indexOfFirst { it.poiId == id }?.takeIf { it >= 0 }?.let {
            binding.activityPoisArRecycler.smoothScrollToPosition(it)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Opens the first linked item that has an id, checked in the order place, event, caravan,
     * track. If there is none, the click does nothing.
     */
    private fun onItemClick(poi: Poi) {
        when {
            poi.place?.id != null -> poi.place!!.let {
                AppIntentUtils.openGenericPlace(this,
                    it.id!!,
                    it.getTeaserTitle(this) ?: "")
            }
            poi.event?.id != null -> poi.event!!.let {
                AppIntentUtils.openGenericEvent(this,
                    it.id!!,
                    it.getTeaserTitle(this) ?: "")
            }
            poi.caravan?.id != null -> poi.caravan!!.let {
                AppIntentUtils.openGenericCaravan(this,
                    it.id!!,
                    it.getTeaserTitle(this) ?: "")
            }
            poi.track?.id != null -> poi.track!!.let {
                AppIntentUtils.openGenericTrack(this,
                    it.id!!,
                    it.getTeaserTitle(this) ?: "")
            }
            else -> {
            }
        }
    }

    override fun onSensorChanged(event: SensorEvent?) {
        event ?: return

        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            event.values.copyInto(accelerometerReading)
        } else if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
            event.values.copyInto(magnetometerReading)
        }
        // The matrix is recomputed after each event from the latest readings of both sensors, so
        // the azimuth follows whichever sensor reported last.
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerReading, magnetometerReading)
        SensorManager.getOrientation(rotationMatrix, orientationAngles)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /**
     * Example with distances 100, 150, 400 and 1000: the gaps 100, 50, 250, 600 become 0, 50, 250,
     * 600. minDistance is 900 / 10 = 90, so 50 is raised to 90 and the total becomes 940. The
     * distance ratios are 0, 90/940 ≈ 0.096, 340/940 ≈ 0.362 and 1.0. Any POI with a null distance
     * throws.
     */
    private fun getPoisWithCoefficients(pois: List<Poi>): List<PoiCoefficients> {
        val sortedPois = pois.sortedBy { it.distance!! }
        val poiDistanceIntervals = mutableListOf<Pair<Long, Poi>>().also { list ->
            sortedPois.indices.forEach { i ->
                if (i == 0) {
                    list.add(Pair(sortedPois[i].distance!!, sortedPois[i]))
                } else {
                    list.add(Pair(sortedPois[i].distance!! - sortedPois[i - 1].distance!!, sortedPois[i]))
                }
            }
        }.takeIf { it.isNotEmpty() }?.also {
            // The nearest POI's own distance is dropped, so it always gets distance ratio 0.
            it[0] = it[0].copy(first = 0L)
        } ?: mutableListOf()
        val minDistanceCoefficient = 10f
        // Every gap after the first is raised to at least a tenth of the nearest-to-farthest
        // spread, so POIs at almost the same distance still get separate depths.
        val minDistance = (poiDistanceIntervals.sumOf { it.first } / minDistanceCoefficient).toLong()
        val fixedDistances = poiDistanceIntervals.mapIndexed { index, pair ->
            if (index == 0 || pair.first >= minDistance) pair else pair.copy(first = minDistance)
        }
        val fullDistance = fixedDistances.sumOf { it.first }
        var partialDistance: Long = 0
        val heightStatesCount = 5
        return fixedDistances.mapIndexed { index, pair ->
            partialDistance += pair.first
            // fullDistance is 0 when there is a single POI or all POIs share one distance, and
            // then every ratio is 0. Heights cycle over index % 5 as 0, 0.25, 0.5, 0.75, 1, then
            // wrap back to 0 for the sixth POI.
            PoiCoefficients(pair.second, if (fullDistance == 0L) 0f else (partialDistance / fullDistance.toDouble()).toFloat(), (index % heightStatesCount) / (heightStatesCount - 1).toFloat())
        }
    }

    /**
     * calcPositionVectorY interpolates between these bounds. Example: for distance ratio 0.5 the
     * lowest height is 0.2 + (-1.5 × 0.5) = -0.55 and the highest is 1 + 0.5 = 1.5, so height
     * ratio 0.5 gives y = -0.55 + 2.05 × 0.5 = 0.475.
     */
    companion object {
        private const val MIN_HEIGHT_AT_MIN_DISTANCE = 0.2f
        private const val MIN_HEIGHT_AT_MAX_DISTANCE = -1.3f
        private const val MAX_HEIGHT_AT_MIN_DISTANCE = 1f
        private const val MAX_HEIGHT_AT_MAX_DISTANCE = 2f
    }
}
