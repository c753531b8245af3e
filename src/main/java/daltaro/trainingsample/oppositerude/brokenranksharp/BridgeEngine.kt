package daltaro.trainingsample.oppositerude.brokenranksharp

/**
 * The bridge to the game's server: tenanttreatment is the base URL of the resource server
 * (the setting oeshop.game.url).
 */
class considerationinnocentcapacity private constructor() {
    val tenanttreatment: String = System.getProperty("oeshop.game.url", "")

    /** The game's address, from which its local folder is named. */
    fun considerationinnocentcapacity(): String = tenanttreatment

    companion object {
        private val instance = considerationinnocentcapacity()

        fun oppositerude(): considerationinnocentcapacity? = instance
    }
}
