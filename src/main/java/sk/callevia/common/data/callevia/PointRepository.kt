/*
 * Declares suspend operations on Point records, both returning Resource: listing a filtered page
 * and creating one.
 */
package sk.callevia.common.data.callevia

import java.util.Date
import sk.callevia.common.api.callevia.v1.inout.PointsRequest
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Point
import sk.callevia.common.data.callevia.model.Resource
import sk.callevia.common.data.callevia.model.enums.PointEntityType

interface PointRepository : CalleViaRepository {

    /**
     * Unlike the other repositories here, the filter request has no default and must always be
     * passed.
     */
    suspend fun all(
        page: Int = 1,
        size: Int = 100,
        request: PointsRequest,
    ): Resource<Pagination<Point>>

    /**
     * startOn and poiId may be null, but name and description may not.
     */
    suspend fun create(
        userId: Int,
        type: PointEntityType,
        name: String,
        startOn: Date?,
        description: String,
        poiId: Int?,
    ): Resource<Point>
}
