/*
 * Turns place, event, caravan, mini-POI and track models into map items that carry a resolved
 * color int and an icon, and then turns those items into Google Maps MarkerOptions and
 * PolylineOptions through a MapMarkerRenderer. Each createMapItem overload first uses require to
 * check that the model has an id, a name and coordinates. It then picks a color resource and an
 * icon and resolves the color with ContextCompat.getColor. The track helpers read the first and
 * last points of TrackData, which must hold at least two points. A distance formatter, a
 * view-to-bitmap renderer and a fixed bounds box complete the helpers.
 */
package sk.callevia.common.ui.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil

import sk.callevia.common.R
import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.PoiMini
import sk.callevia.common.data.callevia.model.Track
import sk.callevia.common.data.callevia.model.TrackData
import sk.callevia.common.util.FontAwesomeUtils

object MapUtils {
    /**
     * Fallback icon string resource, used when the category lookup yields 0.
     */
    val DEFAULT_ICON_RES = R.string.fas_fa_dot_circle

    /**
     * Measures the spherical distance in meters with SphericalUtil and truncates it to whole
     * meters before formatting.
     */
    @JvmStatic
    fun formatDistance(context: Context, lat1: Double, lng1: Double, lat2: Double, lng2: Double) =
        formatDistance(
            context,
            distance = SphericalUtil.computeDistanceBetween(
                LatLng(lat1, lng1),
                LatLng(lat2, lng2),
            ).toLong(),
        )

    @JvmStatic
    fun formatDistance(context: Context, distance: Long): String {
        // Whole kilometers take priority over meters. For example, 1500 gives km 1 and the
        // kilometer label with 1, while 950 gives km 0 and the meter label with 950. The remainder
        // m is shown only when the distance is under 1000.
        val km = distance / 1000
        val m = distance % 1000
        val distanceString: String = if (km > 0) {
            context.getString(R.string.label_value_kilometers, km)
        } else {
            context.getString(R.string.label_value_meters, m)
        }
        return distanceString
    }

    /**
     * preferColor is a color resource id and preferFontAwesomeIcon is a string resource id; 0
     * means "not given" for both.
     */
    @JvmStatic
    fun createMapItem(
        context: Context,
        place: Place,
        preferColor: Int = 0,
        preferFontAwesomeIcon: Int = 0,
    ) : PlaceMapItem {
        // Throws IllegalArgumentException if any of the four fields is null; the !! reads below
        // rely on this check.
        require(
            place.id != null &&
            place.name != null &&
            place.latitude != null &&
            place.longitude != null
        )

        // color holds a resource id, not a color value, until ContextCompat.getColor converts it
        // below.
        @SuppressLint("ResourceType")
        val color: Int = if (preferColor == 0) R.color.primary else preferColor
        val fontAwesomeIcon =
            if (preferFontAwesomeIcon == 0) {
                // A category icon string takes precedence over the category list; a result of 0
                // from either lookup is replaced by DEFAULT_ICON_RES below.
                if (place.categoryIcon != null)
                    FontAwesomeUtils.getIconResIdFrom(context, place.categoryIcon)
                else
                    FontAwesomeUtils.getIconResIdFrom(context, place.categories)
            } else {
                preferFontAwesomeIcon
            }

        // The title falls back to an empty string when nameWithStars is null.
        return PlaceMapItem(
            place.latitude!!,
            place.longitude!!,
            place.nameWithStars ?: "",
            ContextCompat.getColor(context, color),
            place,
            place.poiId,
            place.poiSign,
            if (fontAwesomeIcon == 0) DEFAULT_ICON_RES else fontAwesomeIcon,
        )
    }

    /**
     * Events always use the primary color; only the icon depends on the event's categories.
     */
    @JvmStatic
    fun createMapItem(
        context: Context,
        event: Event,
    ): EventMapItem {
        require(
            event.id != null &&
                event.name != null &&
                event.latitude != null &&
                event.longitude != null,
        )

        @SuppressLint("ResourceType")
        val color: Int = R.color.primary
        val fontAwesomeIcon = if (event.categoryIcon != null) {
            FontAwesomeUtils.getIconResIdFrom(context, event.categoryIcon)
        } else {
            FontAwesomeUtils.getIconResIdFrom(context, event.categories)
        }

        // The event name is parsed as HTML and flattened to plain text for the title, so tags and
        // entities do not appear on the marker.
        return EventMapItem(
            event.latitude!!,
            event.longitude!!,
            HtmlCompat.fromHtml(event.name, HtmlCompat.FROM_HTML_MODE_LEGACY).toString(),
            ContextCompat.getColor(context, color),
            event,
            event.poiId,
            event.poiSign,
            if (fontAwesomeIcon == 0) DEFAULT_ICON_RES else fontAwesomeIcon,
        )
    }

    /**
     * Three kinds of icon can be preferred: a Font Awesome string resource, a drawable resource,
     * or short text. preferColor is a color resource id. A value of 0 or null means "not given".
     */
    @JvmStatic
    fun createMapItem(
        context: Context,
        caravan: Caravan,
        preferColor: Int = 0,
        preferFontAwesomeIcon: Int = 0,
        preferIcon: Int = 0,
        preferText: String? = null,
    ) : CaravanMapItem {
        require(
            caravan.id != null &&
            caravan.name != null &&
            caravan.latitude != null &&
            caravan.longitude != null
        )

        // The type flags are tested in a fixed order, so a caravan flagged as both shop and rental
        // is yellow, not pink. The nullable flags are compared with true, so null counts as false,
        // while isParking is read directly.
        @SuppressLint("ResourceType")
        val color: Int = if (preferColor != 0)
            preferColor
        else if (caravan.isCamping == true)
            R.color.green
        else if (caravan.isStellplatz == true)
            R.color.blue
        else if (caravan.isShop == true)
            R.color.yellow
        else if (caravan.isRental == true)
            R.color.pink
        else if (caravan.isService == true)
            R.color.purple
        else if (caravan.isParking)
            R.color.teal
        else
            R.color.primary

        var faIcon = preferFontAwesomeIcon
        var drawableId = preferIcon
        var miniIcon = preferText
        // Pick an icon by caravan type only when the caller gave none
        if (preferFontAwesomeIcon == 0 && preferIcon == 0 && preferText == null) {
            // Exactly one of faIcon, drawableId or miniIcon is set here, following the same flag
            // order as the color. A service caravan has no branch of its own and gets the caravan
            // icon, as does a caravan with no flag set.
            if (caravan.isCamping == true)
                faIcon = R.string.fas_fa_caravan
            else if (caravan.isStellplatz == true)
                drawableId = R.drawable.ic_stellplatz
            else if (caravan.isShop == true)
                faIcon = R.string.fas_fa_shopping_cart
            else if (caravan.isRental == true)
                miniIcon = "R"
            else if (caravan.isParking)
                miniIcon = "P"
            else
                faIcon = R.string.fas_fa_caravan
        }

        // Unlike the place and event items, no DEFAULT_ICON_RES fallback is applied here, so
        // faIcon stays 0 when a drawable or text icon is chosen.
        return CaravanMapItem(
            caravan.latitude!!,
            caravan.longitude!!,
            caravan.nameWithStars ?: "",
            ContextCompat.getColor(context, color),
            caravan,
            caravan.poiId,
            caravan.poiSign,
            faIcon,
            drawableId,
            miniIcon,
        )
    }

    /**
     * Mini POIs always get the primary color and the dot-circle icon.
     */
    @JvmStatic
    fun createMapItem(context: Context, miniPoi: PoiMini): MiniPoiMapItem {
        require(
            miniPoi.id != null &&
            miniPoi.name != null &&
            miniPoi.latitude != null &&
            miniPoi.longitude != null
        )

        @SuppressLint("ResourceType")
        val color: Int = R.color.primary

        return MiniPoiMapItem(
            miniPoi.latitude!!,
            miniPoi.longitude!!,
            HtmlCompat.fromHtml(miniPoi.name, HtmlCompat.FROM_HTML_MODE_LEGACY).toString(),
            ContextCompat.getColor(context, color),
            miniPoi,
            R.string.fas_fa_dot_circle,
        )
    }

    /**
     * The start item sits on the first track point and takes the track's color value directly, not
     * as a resource id.
     */
    @JvmStatic
    fun createTrackMapItemStart(track: Track, trackData: TrackData): TrackMapItem {
        require(
            track.id != null &&
            track.name != null &&
            trackData.data.size >= 2
        )

        return TrackMapItem(
            trackData.data.first().lat,
            trackData.data.first().lng,
            HtmlCompat.fromHtml(track.name, HtmlCompat.FROM_HTML_MODE_LEGACY).toString(),
            trackData.color,
            track,
            R.string.far_fa_flag,
        )
    }

    /**
     * The end item sits on the last track point and uses a different flag icon from the start
     * item.
     */
    @JvmStatic
    fun createTrackMapItemEnd(track: Track, trackData: TrackData): TrackMapItem {
        require(
            track.id != null &&
            track.name != null &&
            trackData.data.size >= 2
        )

        return TrackMapItem(
            trackData.data.last().lat,
            trackData.data.last().lng,
            HtmlCompat.fromHtml(track.name, HtmlCompat.FROM_HTML_MODE_LEGACY).toString(),
            trackData.color,
            track,
            R.string.fas_fa_flag,
        )
    }

    // Renders the view into a transparent bitmap of its unconstrained measured size
    @JvmStatic
    fun makeIcon(view: View): Bitmap {
        val measuredWidth: Int
        // An UNSPECIFIED spec with size 0 lets the view measure to its natural size, unconstrained
        // by any parent.
        val measureSpec: Int = View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED,
        )
        view.measure(measureSpec, measureSpec)
        measuredWidth = view.measuredWidth
        val measuredHeight: Int = view.measuredHeight
        // Layout must run before draw so the view and its children are positioned within the
        // measured bounds.
        view.layout(0, 0, measuredWidth, measuredHeight)
        // If the view measures 0 in either dimension, createBitmap throws
        // IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(
            measuredWidth,
            measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        // Clearing to transparent keeps any area the view does not paint see-through on the map.
        bitmap.eraseColor(Color.TRANSPARENT)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    @JvmStatic
    fun createMarkerOptions(
        mapMarkerRenderer: MapMarkerRenderer,
        placeMapItem: PlaceMapItem
    ): MarkerOptions {
        // Items with a nonzero poiNumber get a numbered POI icon with their sign, and the item
        // color is not passed. Other items get the plain icon tinted with the item color.
        val icon: BitmapDescriptor = if (placeMapItem.poiNumber != 0)
            mapMarkerRenderer.createPoiFontAwesomeIcon(placeMapItem.fontAwesomeIcon, placeMapItem.poiNumber, placeMapItem.poiSign)
        else
            mapMarkerRenderer.createFontAwesomeIcon(placeMapItem.fontAwesomeIcon, color = placeMapItem.color)

        return MarkerOptions()
            .icon(icon)
            .position(LatLng(placeMapItem.latitude, placeMapItem.longitude))
            .title(placeMapItem.title)
    }

    @JvmStatic
    fun createMarkerOptions(
        mapMarkerRenderer: MapMarkerRenderer,
        miniPoiMapItem: MiniPoiMapItem
    ): MarkerOptions {
        // Mini POIs never get a numbered icon, only the tinted one.
        val icon: BitmapDescriptor = mapMarkerRenderer.createFontAwesomeIcon(miniPoiMapItem.fontAwesomeIcon, color = miniPoiMapItem.color)

        return MarkerOptions()
            .icon(icon)
            .position(LatLng(miniPoiMapItem.latitude, miniPoiMapItem.longitude))
            .title(miniPoiMapItem.title)
    }

    @JvmStatic
    fun createTrackPolylineOptions(
        data: TrackData,
    ): PolylineOptions {
        // Points are added in TrackData order, so the line runs from the first point to the last.
        require(data.data.size >= 2)
        val options = PolylineOptions()
            .color(data.color)
        for (position in data.data)
            options.add(LatLng(position.lat, position.lng))
        return options
    }

    /**
     * Here preferColor is a color value passed straight to the renderer, not a resource id; when
     * it is null, the track color is used. No title is set on the marker.
     */
    @JvmStatic
    fun createTrackStartMarkerOptions(
        mapMarkerRenderer: MapMarkerRenderer,
        data: TrackData,
        preferColor: Int? = null,
    ) : MarkerOptions {
        require(data.data.size >= 2)
        val start = data.data.first()
        val icon = mapMarkerRenderer.createFontAwesomeIcon(
            R.string.far_fa_flag,
            color = preferColor ?: data.color,
        )
        return MarkerOptions()
            .icon(icon)
            .position(LatLng(start.lat, start.lng))
    }

    /**
     * Mirrors the start marker but uses the last point and a different flag icon.
     */
    @JvmStatic
    fun createTrackEndMarkerOptions(
        mapMarkerRenderer: MapMarkerRenderer,
        data: TrackData,
        preferColor: Int? = null,
    ) : MarkerOptions {
        require(data.data.size >= 2)
        val end = data.data.last()
        val icon = mapMarkerRenderer.createFontAwesomeIcon(
            R.string.fas_fa_flag,
            color = preferColor ?: data.color,
        )
        return MarkerOptions()
            .icon(icon)
            .position(LatLng(end.lat, end.lng))
    }

    @JvmStatic
    fun getSlovakiaBounds(): LatLngBounds {
            val northEast = LatLng(49.677_240, 22.774_535)
            val southWest = LatLng(47.690_291, 16.751_933)
            // LatLngBounds takes the southwest corner first and the northeast corner second; each
            // call builds a new instance.
            return LatLngBounds(southWest, northEast)
        }
}
