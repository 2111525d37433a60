// Stands in for the Contivo mixed runtime: a field node of a document.
package com.contivo.mixedruntime.common;

public class FieldData extends NodeData
{
  public enum FieldType
  {
    element
  }

  public FieldData(String name, String namespace, int option, int type, boolean option2, FieldType fieldType,
                   Object extra)
  {
    super(name, namespace);
  }
}
