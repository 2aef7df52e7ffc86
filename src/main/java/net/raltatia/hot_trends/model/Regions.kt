/*
 * Leaf location node: a name and an id with no children.
 */
package net.raltatia.hot_trends.model

data class Regions(val name: String, val id: String)
