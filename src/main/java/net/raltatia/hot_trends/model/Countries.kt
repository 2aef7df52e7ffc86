/*
 * Country node with a name, an id and a nullable list of child regions.
 */
package net.raltatia.hot_trends.model

data class Countries(val name: String, val id: String, val children: MutableList<Regions>?)
