/*
 * Turns whole model lists into typed map items for the cluster manager, with one extension per
 * model type, each passing every element through skipInvalid.
 */
package sk.callevia.common.ui.util

import android.content.Context

import sk.callevia.common.data.callevia.model.Caravan
import sk.callevia.common.data.callevia.model.Event
import sk.callevia.common.data.callevia.model.Place
import sk.callevia.common.data.callevia.model.PoiMini

/*
 * Map items for whole lists. An element that MapUtils.createMapItem refuses (no id, name or
 * coordinates) is left out, so the lists can be shorter than their sources.
 */

fun List<Place>.toPlaceMapItems(context: Context): List<PlaceMapItem> =
    mapNotNull { skipInvalid { MapUtils.createMapItem(context, it) } }

fun List<Event>.toEventMapItems(context: Context): List<EventMapItem> =
    mapNotNull { skipInvalid { MapUtils.createMapItem(context, it) } }

fun List<Caravan>.toCaravanMapItems(context: Context): List<CaravanMapItem> =
    mapNotNull { skipInvalid { MapUtils.createMapItem(context, it) } }

fun List<PoiMini>.toMiniPoiMapItems(context: Context): List<MiniPoiMapItem> =
    mapNotNull { skipInvalid { MapUtils.createMapItem(context, it) } }

/**
 * Only IllegalArgumentException turns into null and so drops the element; any other exception
 * still stops the whole conversion. Ten places with two refused give eight items.
 */
private inline fun <T> skipInvalid(create: () -> T): T? =
    try {
        create()
    } catch (e: IllegalArgumentException) {
        null
    }
