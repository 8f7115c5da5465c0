// Stand-in for the log-fetch library's file provider: gives the log files of a time range when the server asks.
package sdk.main;

import org.json.JSONObject;

import java.util.List;

public interface LogFileProvider {
    List<String> getLogFiles(long start, long end, JSONObject extra);

    ConsumerResult getResult();
}
