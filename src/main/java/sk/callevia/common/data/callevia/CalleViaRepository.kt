/*
 * Repository contract that also hands implementations a CalleViaApi client.
 */
package sk.callevia.common.data.callevia

import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.data.Repository

interface CalleViaRepository : Repository {
    val api: CalleViaApi
}
