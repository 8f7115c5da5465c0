// Stand-in for the network stack's error classifier: maps a request error to a status class.
package sdk.base;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class NetworkErrorClassifier {
    /** an error of no known class; its stack text may be reported */
    public static final int UNKNOWN = 1;
    public static final int DNS = 2;
    public static final int CONNECT = 3;
    public static final int TIMEOUT = 4;
    public static final int SSL = 5;
    public static final int CANCELLED = 6;

    /** Returns the HTTP code for an HttpStatusException, else one of the classes above. remoteIpOut[0] stays as given. */
    public static int classify(Throwable error, String[] remoteIpOut) {
        for (Throwable t = error; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (t instanceof NetworkMonitor.HttpStatusException) {
                return ((NetworkMonitor.HttpStatusException) t).code;
            }
            if (t instanceof UnknownHostException) {
                return DNS;
            }
            if (t instanceof ConnectException || t instanceof NoRouteToHostException) {
                return CONNECT;
            }
            if (t instanceof SocketTimeoutException) {
                return TIMEOUT;
            }
            if (t instanceof SSLException) {
                return SSL;
            }
            if (t instanceof InterruptedIOException) {
                return CANCELLED;
            }
        }
        return UNKNOWN;
    }
}
