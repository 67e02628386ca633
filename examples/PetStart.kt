// Start: grandma and the cat knit on a bench, then grandpa gives the dog a sausage; prints what each director played.
package app.pet

import cats.Cat
import dogs.Dog
import dogs.DogPlayer
import grandmas.Grandma
import grandmas.GrandmaPlayer
import grandpas.Grandpa
import grandpas.GrandpaPlayer
import roles.Role
import scenes.Scene
import scenes.SceneLayout
import skins.Skin

/**
 * Each loop ends only once a script's step has seen both of its directors finished and set isOver.
 */
fun main() {
    val scene = Scene()
    scene.getWorld().skins().add(Skin(Skin.Kind.BENCH, 65f))
    // SceneLayout's role positions put grandma at x 400.
    val grandma = Grandma("grandma").apply { worldX = SceneLayout.positions().getValue(Role.GRANDMA) }
    val cat = Cat("cat").apply { worldX = 500f; worldY = 90f }
    val knitting = CatKnittingScript(grandma, cat)
    knitting.scene = scene
    val spot = knitting.KnittingSpot()
    // The first spot added gets slot 0, placed at the spot's position as it stands at this call.
    scene.layout.add(spot)
    grandma.begin(knitting.activityName)
    val grandmaPlayer = GrandmaPlayer(grandma)
    // goTo queues a MoveTo to the spot on the returned activity, and cat.update then ticks that
    // activity until it completes.
    val catActivity = cat.goTo(spot, knitting.activityName)
    while (!knitting.isOver) {
        knitting.step(grandmaPlayer, catActivity)
        cat.update()
    }

    val grandpa = Grandpa("grandpa")
    val dog = Dog("dog")
    val sausage = DogSausageScript(grandpa, dog)
    val grandpaPlayer = GrandpaPlayer(grandpa)
    val dogPlayer = DogPlayer(dog)
    while (!sausage.isOver) sausage.step(grandpaPlayer, dogPlayer)

    // CatActivity is itself a Director, so its partner is the cat; requireName throws if a
    // participant has no name.
    for (d in listOf(grandmaPlayer, catActivity, grandpaPlayer, dogPlayer)) {
        println("${d.partner.requireName()} played: ${d.played.joinToString()}")
    }
    println("cat ended at (${cat.worldX}, ${cat.worldY}), pose ${cat.pose}")
    println("dog ended at z ${dog.worldZ} (base ${sausage.baseZ}), pose ${dog.pose}, happy ${sausage.isHappy()}")
}
