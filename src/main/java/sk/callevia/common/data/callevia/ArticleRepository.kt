/*
 * Declares the article operations as suspending calls that return Resource. They cover a filtered,
 * paged listing, lookups of one article and of its relations and ratings by integer id, and a
 * rating call that takes points and a session UUID.
 */
package sk.callevia.common.data.callevia

import java.util.UUID

import sk.callevia.common.api.callevia.v1.inout.ArticlesRequest
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Relations
import sk.callevia.common.data.callevia.model.Resource

interface ArticleRepository : CalleViaRepository {
    /**
     * With no arguments this asks for page 1 of 100 articles, using a default-constructed
     * ArticlesRequest.
     */
    suspend fun all(
        page: Int = 1,
        size: Int = 100,
        request: ArticlesRequest = ArticlesRequest()
    ): Resource<Pagination<Article>>

    suspend fun get(id: Int): Resource<Article>

    suspend fun relations(id: Int): Resource<Relations>

    suspend fun ratings(id: Int): Resource<List<Rating>>

    suspend fun rate(id: Int, points: Int, sessionId: UUID): Resource<Rating>
}
