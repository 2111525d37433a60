// Stands in for the Contivo mixed runtime: the properties that describe a map.
package com.contivo.mixedruntime;

import java.util.LinkedHashMap;
import java.util.Map;

public class TransformInfo
{
  private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

  public void setProperty(String name, Object value)
  {
    properties.put(name, value);
  }

  public Object getProperty(String name)
  {
    return properties.get(name);
  }

  public Map<String, Object> getProperties()
  {
    return properties;
  }
}
