/*
 * Pairs opening an input stream with a matching close call.
 */
package sdk.main;

import java.io.InputStream;

public interface StreamSource {
  InputStream openStream();

  void close();
}
