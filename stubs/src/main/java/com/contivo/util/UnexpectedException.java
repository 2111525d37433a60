// Stands in for the Contivo mixed runtime: an error that the map does not expect to recover from.
package com.contivo.util;

import java.text.MessageFormat;

public class UnexpectedException extends RuntimeException
{
  public UnexpectedException(Throwable cause)
  {
    super(cause);
  }

  public UnexpectedException(String message, Object... arguments)
  {
    super(MessageFormat.format(message, arguments));
  }
}
