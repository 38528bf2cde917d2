package sk.callevia.common.data.callevia.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Pagination response model.
 *
 * @param T type of the data entries
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Pagination<T>(

        /**
         * Number of records.
         */
        val records: Int? = null,

        /**
         * Maximum number of records per page.
         */
        @JsonProperty("records_per_page") val recordsPerPage: Int? = null,

        /**
         * Number of total pages.
         */
        val pages: Int? = null,

        /**
         * The current page number.
         */
        val page: Int? = null,

        /**
         * The data entries.
         */
        @JsonProperty("data") val data: List<T> = emptyList()) : Serializable {


    companion object {
        /**
         * Serializing succeeds only if the list and every T entry are Serializable too, otherwise
         * NotSerializableException is thrown; the fixed UID keeps older streams readable.
         */
        private const val serialVersionUID: Long = 1397769227631533859L
    }
}
