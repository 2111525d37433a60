// Stands in for the Contivo mixed runtime: the kinds of source and target documents.
package com.contivo.mixedruntime.model;

public enum IOType
{
  XML
}
