/*
 * The single scene role, GRANDMA, which keys SceneLayout's position table.
 */
package roles

enum class Role { GRANDMA }
