/*
 * Names ways of travelling, each exchanged with Jackson as its integer and shown through its label
 * resource.
 */
package sk.callevia.common.data.callevia.model.enums

import androidx.annotation.StringRes
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import sk.callevia.common.R

/**
 * Numbers 0 to 7 are unique, which fromNumber relies on, since firstOrNull returns only the first
 * match.
 */
enum class Transport(@get:JsonValue override val number: Int, @StringRes override val stringResource: Int) : Option {
    WALK(0, R.string.option_transport_walk),
    BICYCLE(1, R.string.option_transport_bicycle),
    CAR(2, R.string.option_transport_car),
    TRAIN(3, R.string.option_transport_train),
    BUS(4, R.string.option_transport_bus),
    BOAT(5, R.string.option_transport_boat),
    PLANE(6, R.string.option_transport_plane),
    CARAVAN(7, R.string.option_transport_caravan);

    companion object {
        /**
         * 4 gives BUS; 8 gives null.
         */
        @JvmStatic
        @JsonCreator
        fun fromNumber(number: Int) = values().firstOrNull { it.number == number }
    }
}
