package sk.callevia.common.data.callevia.model.enums

import androidx.annotation.StringRes

/**
 * Common shape of the numeric enums: a wire number plus a label string resource.
 */
interface Option {
    val number: Int
    @get:StringRes val stringResource: Int

    /**
     * The label as detail screens read it; the same string as stringResource.
     */
    @get:StringRes val titleRes: Int
        get() = stringResource
}
