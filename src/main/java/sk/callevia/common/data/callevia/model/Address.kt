package sk.callevia.common.data.callevia.model

/**
 * One line of an address: the venue, the street and the postal code with the village, each left
 * out when blank, for example "Amphitheatre, Main 1, 010 01 Žilina".
 */
internal fun addressLine(location: String?, street: String?, postalCode: String?, village: Village?): String =
    listOf(location, street, listOfNotNull(postalCode, village?.name).joinToString(" "))
        .filterNot { it.isNullOrBlank() }
        .joinToString(", ")

/**
 * A name followed by its stars, for example "Hotel Lux ***"; the name alone without stars.
 */
internal fun nameWithStars(name: String?, stars: Int?): String? =
    if (name != null && stars != null && stars > 0) "$name ${"*".repeat(stars)}" else name
