/*
 * Jackson type token for deserializing a nullable list of nullable Double lists.
 */
package sk.callevia.common.data.callevia

import com.fasterxml.jackson.core.type.TypeReference

class TrackRepositoryImplDataJacksonTypeRef : TypeReference<List<List<Double>?>?>() {
}
