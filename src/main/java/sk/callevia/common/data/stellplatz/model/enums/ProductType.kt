/*
 * Maps product type strings from the JSON API to enum constants that carry a label string and an
 * icon drawable for display. The enum covers two groups of products: connection services and
 * parking, and accommodation tax categories, whose values all start with "tax_". Jackson
 * serializes a constant as its value and deserializes through fromString.
 */
package sk.callevia.common.data.stellplatz.model.enums

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import sk.callevia.common.R

enum class ProductType(
    @get:JsonValue val value: String,
    @StringRes val stringResource: Int,
    @DrawableRes val iconResource: Int
) {

    ELECTRICITY(
        value = "electricity",
        stringResource = R.string.label_electricity_connection_service,
        iconResource = R.drawable.ic_baseline_bolt_24
    ),
    PARKING(
        value = "parking",
        stringResource = R.string.label_parking,
        iconResource = R.drawable.ic_baseline_local_parking_24
    ),
    WATER(
        value = "water",
        stringResource = R.string.label_water_connection_service,
        iconResource = R.drawable.ic_baseline_water_drop_24
    ),
    WIFI(
        value = "wifi",
        stringResource = R.string.label_wifi,
        iconResource = R.drawable.ic_baseline_network_wifi_24
    ),
    /**
     * The tax constants carry their own labels, but some share an icon: TAX_STUDENT, TAX_ADULT and
     * TAX_PENSIONER all use the same person drawable. So the icon alone does not tell these types
     * apart.
     */
    TAX_CHILDREN(
        value = "tax_children",
        stringResource = R.string.label_accommodation_tax_children,
        iconResource = R.drawable.ic_baseline_boy_24
    ),
    TAX_STUDENT(
        value = "tax_student",
        stringResource = R.string.label_accommodation_tax_student,
        iconResource = R.drawable.ic_baseline_person_24
    ),
    TAX_ADULT(
        value = "tax_adult",
        stringResource = R.string.label_accommodation_tax_adult,
        iconResource = R.drawable.ic_baseline_person_24
    ),
    TAX_DISABLED_PERSON(
        value = "tax_disabled_person",
        stringResource = R.string.label_accommodation_tax_disabled_person,
        iconResource = R.drawable.ic_baseline_accessible_24
    ),
    TAX_PENSIONER(
        value = "tax_pensioner",
        stringResource = R.string.label_accommodation_tax_pensioner,
        iconResource = R.drawable.ic_baseline_person_24
    ),
    TAX_DOG(
        value = "tax_dog",
        stringResource = R.string.label_accommodation_tax_dog,
        iconResource = R.drawable.ic_baseline_pets_24
    );

    companion object {
        @JvmStatic
        @JsonCreator
        fun fromString(value: String): ProductType? {
            // Values are compared exactly and case-sensitively, so "tax_dog" gives TAX_DOG while
            // "TAX_DOG" or an unlisted type gives null. Callers must therefore handle a null
            // ProductType.
            values().forEach { if (it.value == value) return it }
            return null
        }
    }

}
