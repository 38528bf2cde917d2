package sk.callevia.common.data.callevia.model

/**
 * A block of a POI, such as a question of its knowledge game.
 */
typealias PoiBlock = Block<BlockParam>
