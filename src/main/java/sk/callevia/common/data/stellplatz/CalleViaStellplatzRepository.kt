/*
 * Base type that exposes a StellplatzApi, which the token-refresh helper reads.
 */
package sk.callevia.common.data.stellplatz

import sk.callevia.common.api.StellplatzApi
import sk.callevia.common.data.Repository

interface CalleViaStellplatzRepository : Repository {
    val api: StellplatzApi
}
