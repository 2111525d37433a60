// Stands in for the Contivo mixed runtime: how source blocks store and read their data.
package com.contivo.mixedruntime.model;

import com.contivo.mixedruntime.common.CacheKey;
import com.contivo.mixedruntime.common.Context;
import com.contivo.mixedruntime.common.InputParser;
import com.contivo.mixedruntime.common.IterationHierarchy;
import com.contivo.transform.MapTrace;
import com.contivo.util.StringUtil;

public class ParserUtil
{
  // stored for a block that got no data in an iteration that exists
  public static final Object NO_DATA = new Object();

  public static class InputTerminated extends RuntimeException
  {
  }

  public static Object getData(InputBlock block, int input, boolean iterationValidationOff, IterationHierarchy hierarchy,
                               DiskBackedMap<CacheKey, Object> dataMap, Context context,
                               DiskBackedMap<CacheKey, MapTrace> traceMap)
  {
    return dataMap.get(hierarchy.getKey(block, true));
  }

  public static void populateGroup(InputBlock block, CacheKey key, int index, int option,
                                   boolean iterationValidationOff, IterationHierarchy hierarchy,
                                   DiskBackedMap<CacheKey, Object> dataMap, Context context, Object inputData,
                                   DiskBackedMap<CacheKey, MapTrace> traceMap)
  {
    dataMap.put(key, index);
    context.processBlock(block, key);
  }

  public static void populateField(InputBlock block, CacheKey key, int option1, int option2,
                                   boolean iterationValidationOff, boolean option3, IterationHierarchy hierarchy,
                                   DiskBackedMap<CacheKey, Object> dataMap, Context context, Object inputData,
                                   DiskBackedMap<CacheKey, MapTrace> traceMap, boolean option4, boolean option5)
  {
    dataMap.put(key, block.getFieldFormat().applyWhiteSpace(((InputParser)inputData).getCurrText()));
    context.processBlock(block, key);
  }

  public static void fillNoData(InputBlock[] blocks, int finished, int last, IterationHierarchy hierarchy,
                                DiskBackedMap<CacheKey, Object> dataMap, DiskBackedMap<CacheKey, MapTrace> traceMap,
                                Context context, Object inputData)
  {
    for (int i = finished + 1; i <= last; i++)
    {
      Block block = blocks[i];
      while (block != blocks[finished] && !block.isLooping())
      {
        block = block.getParent();
      }
      if (block == blocks[finished] && !dataMap.containsKey(hierarchy.getKey(blocks[i], true)))
      {
        dataMap.put(hierarchy.getKey(blocks[i], true), NO_DATA);
        context.processBlock(blocks[i], hierarchy.getKey(blocks[i], true));
      }
    }
  }

  public static void fillNoData(InputBlock[] blocks, int finished, int last, IterationHierarchy hierarchy,
                                DiskBackedMap<CacheKey, Object> dataMap, DiskBackedMap<CacheKey, MapTrace> traceMap,
                                Context context, Object inputData, boolean option)
  {
    fillNoData(blocks, finished, last, hierarchy, dataMap, traceMap, context, inputData);
  }

  public static boolean isNoData(Object data)
  {
    return data == NO_DATA;
  }

  public static boolean isEmptyStringData(Object data)
  {
    return "".equals(data);
  }

  public static boolean isBlankTargetData(Object data)
  {
    return data == null || isNoData(data) || data instanceof String && StringUtil.isBlank((String)data);
  }

  public static CacheKey.MessageKey convertToMessageKey(CacheKey key, String logicalRecord, boolean option)
  {
    return new CacheKey.MessageKey(key);
  }
}
