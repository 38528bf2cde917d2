/*
 * Opens the articles filter screen through the generic ChangeFilter contract and returns the
 * confirmed ArticlesFilter.
 */
package sk.callevia.common.ui.contract

import sk.callevia.common.ui.ArticlesFilterActivity
import sk.callevia.common.ui.filter.ArticlesFilter

class ChangeArticlesFilter : ChangeFilter<ArticlesFilterActivity, ChangeFilter.Request<ArticlesFilter>, ArticlesFilter>(
    ArticlesFilterActivity::class.java
)
