package skins

/** A prop on the scene, such as a bench, standing at height y. */
class Skin(val kind: Kind, private val y: Float) {
    enum class Kind { BENCH }

    fun y() = y
}

class Skins {
    private val skins = mutableListOf<Skin>()

    fun add(skin: Skin) {
        skins.add(skin)
    }

    fun byKind(kind: Skin.Kind) = skins.first { it.kind == kind }
}
