// Stand-in for the log-fetch library's command listener (cn flavor only); the stand-in receives no server commands.
package sdk.main;

public class LogConsumerListener {
}
