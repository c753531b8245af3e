/*
 * The single instance is made when the companion loads, and baseUrl is read from the system
 * property once at that point, empty when unset. gameAddress returns the same string, and
 * getInstance never returns null.
 */
package daltaro.trainingsample.oppositerude.brokenranksharp

/**
 * The bridge to the game's server: baseUrl is the base URL of the resource server
 * (the setting oeshop.game.url).
 */
class BridgeEngine private constructor() {
    val baseUrl: String = System.getProperty("oeshop.game.url", "")

    /** The game's address, from which its local folder is named. */
    fun gameAddress(): String = baseUrl

    companion object {
        private val instance = BridgeEngine()

        fun getInstance(): BridgeEngine? = instance
    }
}
