/*
 * Launches the shared favorites flow with an Article as input.
 */
package sk.callevia.app.ui.contract

import sk.callevia.common.data.callevia.model.Article

class AddArticleToFavorites : AddToFavorites<Article>()
