// Stands in for the Contivo mixed runtime: the tags of a runtime message.
package com.contivo.transform;

public enum Tag
{
  FATAL, ERROR
}
