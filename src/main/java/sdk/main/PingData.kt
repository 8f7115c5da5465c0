/*
 * Holds one ping result: a delay and an error string.
 */
package sdk.main

data class PingData(val delay: Int, val error: String)
