/*
 * Serves article lists, details, relations, ratings and rating submissions, each on the IO
 * dispatcher. The list and detail calls build a QueryParameters holding the fields they need and
 * hand the API call to resource. Relations and rating go through the relationsOf and rateEntity
 * helpers, which CaravanRepositoryImpl uses too, and ratings combine ratingsQuery with toRatings.
 */
package sk.callevia.common.data.callevia

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.callevia.v1.inout.ArticlesRequest
import sk.callevia.common.api.callevia.v1.inout.QueryParameters
import sk.callevia.common.data.callevia.model.Article
import sk.callevia.common.data.callevia.model.Pagination
import sk.callevia.common.data.callevia.model.Rating
import sk.callevia.common.data.callevia.model.Relations
import sk.callevia.common.data.callevia.model.Resource

class ArticleRepositoryImpl(
    override val api: CalleViaApi
) : ArticleRepository {

    override suspend fun all(
        page: Int,
        size: Int,
        request: ArticlesRequest
    ): Resource<Pagination<Article>> = withContext(Dispatchers.IO) {
        // Always limits the list to published, non-deleted articles. Each request filter is added
        // only when it is set, and collection filters are first turned into one query value by
        // toQueryParameter.
        val params = QueryParameters(
            "page" to page,
            "records_per_page" to size,
            "is_published" to true,
            "is_deleted" to false
        ).setProperties(
            "id",
            "name",
            "perex",
            "rating",
            "votes",
            "photo",
            "created_at",
            mapOf("tags" to listOf("id", "name")),
            mapOf("categories" to listOf("id", "name"))
        ).setIfNotNull(
            "search" to request.search,
            "sort" to request.sort,
            "tag_ids" to request.tags?.toQueryParameter(),
            "exclude_tag_ids" to request.excludeTags?.toQueryParameter(),
            "category_ids" to request.categories?.toQueryParameter(),
            "origin_ids" to request.origin?.toQueryParameter()
        )
        resource { api.v1.articles(params) }
    }

    override suspend fun get(id: Int): Resource<Article> = withContext(Dispatchers.IO) {
        // The detail asks for more than the list does: all photo fields, blocks with their params,
        // the source, authors and modified_at.
        val params = QueryParameters().setProperties(
            "id",
            "name",
            "perex",
            "authors",
            "created_at",
            "modified_at",
            "rating",
            "votes",
            mapOf("photos" to listOf("*")),
            mapOf("blocks" to listOf("id", "name", "is_published", mapOf("params" to listOf("name", "value")))),
            mapOf("source" to listOf("name", "url")),
            mapOf("tags" to listOf("id", "name")),
            mapOf("categories" to listOf("id", "name"))
        )
        resource { api.v1.article(id, params) }
    }

    override suspend fun relations(id: Int): Resource<Relations> = withContext(Dispatchers.IO) {
        resource { api.v1.relations(relationsOf("articles", id)) }
    }

    override suspend fun ratings(id: Int): Resource<List<Rating>> = withContext(Dispatchers.IO) {
        val params = ratingsQuery()
        // Fetches the article again with the ratings field selection, then takes its ratings out
        // of the reply with toRatings.
        resource { api.v1.article(id, params) }.toRatings { it.ratings }
    }

    override suspend fun rate(id: Int, points: Int, sessionId: UUID): Resource<Rating> = withContext(Dispatchers.IO) {
        // The block sets articleId to id, in the place where the caravan repository sets
        // caravanId.
        rateEntity(points, sessionId) { articleId = id }
    }
}
