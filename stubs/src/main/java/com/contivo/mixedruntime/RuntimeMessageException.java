// Stands in for the Contivo mixed runtime: a failure of a rule's function, with its message's tags.
package com.contivo.mixedruntime;

import com.contivo.transform.MessageInfo;
import com.contivo.transform.Tag;

public class RuntimeMessageException extends RuntimeException
{
  private final MessageInfo info;

  public RuntimeMessageException(String text, Tag... tags)
  {
    super(text);
    this.info = new MessageInfo(tags);
  }

  public MessageInfo getInfo()
  {
    return info;
  }
}
