/*
 * A ConnectException that also keeps an optional IOException cause, because ConnectException takes
 * only a message.
 */
package net.gardanex

import java.io.IOException
import java.net.ConnectException

public class ConnectionFailure(message: String, cause: IOException?) :
  ConnectException(message) {

  override val cause: Throwable? = cause
}
