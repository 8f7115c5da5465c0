/*
 * Private constants: a timeout in milliseconds, a retry count and a tag.
 */
package sdk.main

object GameInfoConstants {
    private const val TIMEOUT_MS = 1000
    private const val RETRY_COUNT = 1
    private const val SERVICE_TAG = "GameInfoService"
}
