package com.example.psychicexperimentgame

import android.os.Debug
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/**
 * API-Client für die PEG-Spiellogik.
 */
object ApiClient {

    /**
     * Simple data class for the response to create_game.
     * Enthält gameId und ggf. eine Serverantwort.
     */
    data class CreateGameResponse(
        val gameId: String?,
        val message: String?
    )

    /**
     * Simple data class for the response to check_game.
     * Enthält isOver und ggf. Nachricht.
     */
    data class CheckGameResponse(
        val isOver: Boolean,
        val message: String?
    )

    /**
     * Simple data class for the response to end_game.
     * Enthält gameId und ggf. eine Serverantwort.
     */
    data class EndGameResponse(
        val gameId: String?,
        val message: String?
    )

    /**
     * Datenklasse für die Antwort von get_latest_guess.
     * Enthält gameId, ob das Spiel vorbei ist, und ggf. eine Nachricht.
     */
    data class GetLatestGuessResponse(
        val gameId: String?,
        val isOver: Boolean,
        val message: String?
    )

    /************************************************************
     * PREFIX LOGIC (z.B. für Debug-Mode).
     ************************************************************/
    // "mirror.", wenn beim Start ein Debugger angedockt ist
    val prefix: String = if (Debug.isDebuggerConnected()) "mirror." else ""

    // Base address of the game server; the system property peg.server points it elsewhere, such
    // as at the stand-in in stubs/ on this machine.
    val server: String = System.getProperty("peg.server") ?: "https://${prefix}game-host.example"

    /**
     * Create a new game
     * @param input Eingabewert
     * @param type Spieltyp
     */
    fun createGame(input: String, type: String): CreateGameResponse? {
        // The host is read from server and prefix, fixed the first time ApiClient is used, so
        // attaching a debugger later does not change which host these calls reach.
        val siteUrl = "$server/peg/index.php"
        // Both values are form-encoded into the query string (a space becomes '+'), so an empty
        // input still sends the parameter with no value.
        val endpoint = "$siteUrl?action=create_game&input=${URLEncoder.encode(input, "UTF-8")}" +
            "&type=${URLEncoder.encode(type, "UTF-8")}"

        val url = URL(endpoint)
        // No request is sent yet; the connection opens when inputStream is first read inside the
        // try.
        val conn = url.openConnection() as HttpURLConnection
        return try {
            // This blocks on network I/O. On the Android main thread it throws, and HTTP error
            // statuses also throw here; either way the catch returns null.
            val response = conn.inputStream.bufferedReader().readText().trim()
            println("Server response: $response")
            // Annahme: Der Server liefert JSON mit { "gameId": "...", "message": "..." }
            val json = JSONObject(response)
            // A missing key gives null rather than an empty string.
            val gameId = json.optString("gameId", null)
            val msg = json.optString("message", null)
            CreateGameResponse(gameId = gameId, message = msg)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // Runs on success and failure alike, so the connection is always released.
            conn.disconnect()
        }
    }

    /**
     * Check if a game is over
     *
     * @param gameId Die Spiel-ID
     * @return [CheckGameResponse] oder null bei Fehler
     */
    fun checkGame(gameId: String): CheckGameResponse? {
        val siteUrl = "$server/peg/index.php"
        val endpoint = "$siteUrl?action=check_game&game_id=${URLEncoder.encode(gameId, "UTF-8")}"

        val url = URL(endpoint)
        val conn = url.openConnection() as HttpURLConnection
        return try {
            val response = conn.inputStream.bufferedReader().readText().trim()
            println("Server response (checkGame): $response")
            // Annahme: Der Server liefert JSON mit { "isOver": bool, "message": "..." }
            val json = JSONObject(response)
            // A missing isOver reads as false, so the game counts as still running.
            val isOver = json.optBoolean("isOver", false)
            val msg = json.optString("message", null)
            CheckGameResponse(isOver = isOver, message = msg)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            conn.disconnect()
        }
    }

    /**
     * End a game
     *
     * @param gameId Die Spiel-ID
     * @return [EndGameResponse] mit gameId und message, oder null bei Fehler
     */
    fun endGame(gameId: String): EndGameResponse? {
        val siteUrl = "$server/peg/index.php"
        val endpoint = "$siteUrl?action=end_game&game_id=${URLEncoder.encode(gameId, "UTF-8")}"

        val url = URL(endpoint)
        val conn = url.openConnection() as HttpURLConnection
        return try {
            val response = conn.inputStream.bufferedReader().readText().trim()
            println("Server response (endGame): $response")
            // Annahme: Der Server liefert JSON mit { "gameId": "...", "message": "..." }
            val json = JSONObject(response)
            val id = json.optString("gameId", null)
            val msg = json.optString("message", null)
            EndGameResponse(gameId = id, message = msg)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Get the latest guess for a game.
     *
     * @param gameId Die ID des Spiels
     * @return [GetLatestGuessResponse] bei Erfolg, null bei Fehler
     */
    fun getLatestGuess(gameId: String): GetLatestGuessResponse? {
        val siteUrl = "$server/peg/index.php"
        val endpoint = "$siteUrl?action=get_latest_guess&game_id=${URLEncoder.encode(gameId, "UTF-8")}"

        val url = URL(endpoint)
        val conn = url.openConnection() as HttpURLConnection
        return try {
            val response = conn.inputStream.bufferedReader().readText().trim()
            println("Server response (getLatestGuess): $response")
            // Annahme, der Server liefert JSON mit { gameId, isOver, message }
            val json = JSONObject(response)
            val gId = json.optString("gameId", null)
            val over = json.optBoolean("isOver", false)
            val msg = json.optString("message", null)
            GetLatestGuessResponse(gameId = gId, isOver = over, message = msg)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Submit a guess to the game
     *
     * @param gameId Die Spiel-ID
     * @param guess Die abgegebene Antwort
     * @return Antwort vom Server als String, oder null bei Fehler
     */
    fun submitGuess(gameId: String, guess: String): String? {
        val siteUrl = "$server/peg/index.php"
        val endpoint = "$siteUrl?action=submit_guess&game_id=${URLEncoder.encode(gameId, "UTF-8")}" +
            "&guess=${URLEncoder.encode(guess, "UTF-8")}"

        val url = URL(endpoint)
        val conn = url.openConnection() as HttpURLConnection
        return try {
            // The raw trimmed body is returned without JSON parsing or logging, and any failure
            // silently gives null.
            conn.inputStream.bufferedReader().readText().trim()
        } catch (e: Exception) {
            null
        } finally {
            conn.disconnect()
        }
    }
}
