/*
 * Top node of the location tree; unlike Countries, its child list is non-null.
 */
package net.raltatia.hot_trends.model

data class Geos(val name: String, val id: String, val children: MutableList<Countries>)
