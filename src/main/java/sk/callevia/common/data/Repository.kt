package sk.callevia.common.data

/**
 * Marks the repositories that RepositoryManager hands out.
 */
interface Repository
