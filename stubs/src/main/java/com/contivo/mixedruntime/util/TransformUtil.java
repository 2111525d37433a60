// Stands in for the Contivo mixed runtime: what target blocks call to write themselves to an output.
package com.contivo.mixedruntime.util;

import akka.actor.Inbox;

import com.contivo.mixedruntime.common.CacheKey;
import com.contivo.mixedruntime.common.Context;
import com.contivo.mixedruntime.common.FieldData;
import com.contivo.mixedruntime.common.GroupData;
import com.contivo.mixedruntime.common.IterationHierarchy;
import com.contivo.mixedruntime.model.Block;
import com.contivo.mixedruntime.model.BlockBase;
import com.contivo.mixedruntime.model.DiskBackedMap;
import com.contivo.mixedruntime.model.Output;
import com.contivo.transform.MapTrace;

import java.time.Duration;
import java.util.concurrent.TimeoutException;

public class TransformUtil
{
  public static void startGroup(Block block, Object option1, Object option2, boolean option3, boolean option4,
                                boolean option5, boolean option6, boolean option7, IterationHierarchy hierarchy,
                                DiskBackedMap<CacheKey, MapTrace> traceMap, Output output)
  {
    output.start(new GroupData(block.getName(), "", false, null));
  }

  public static void startLoopGroup(Block block, Object option1, Object option2, boolean option3, boolean option4,
                                    boolean option5, boolean option6, boolean option7, Object option8,
                                    IterationHierarchy hierarchy, DiskBackedMap<CacheKey, MapTrace> traceMap,
                                    Output output)
  {
    startGroup(block, option1, option2, option3, option4, option5, option6, option7, hierarchy, traceMap, output);
  }

  // a target field is processed by populating it: its rule runs and its value goes to the output
  public static void processField(BlockBase block, boolean option1, boolean option2, boolean option3, int option4,
                                  int option5, boolean option6, boolean option7, FieldData.FieldType fieldType,
                                  boolean option8, Object option9, boolean option10, IterationHierarchy hierarchy,
                                  DiskBackedMap<CacheKey, Object> dataMap, DiskBackedMap<CacheKey, MapTrace> traceMap,
                                  Context context, Output output)
  {
    block.populate(hierarchy, dataMap, context, null, traceMap, output);
  }

  public static void outputValue(Block block, boolean option1, boolean option2, boolean option3, int option4,
                                 int option5, boolean option6, boolean option7, FieldData.FieldType fieldType,
                                 Object option8, boolean option9, Object value, CacheKey.MessageKey key,
                                 Context context, Output output, Object option10)
  {
    output.value(new FieldData(block.getName(), "", option4, option5, false, fieldType, null), value);
  }

  // waits about a second for the input to say that something came; false when nothing did
  public static boolean waitForInbox(Inbox inbox, Context context, Block block, boolean option)
  {
    try
    {
      inbox.receive(Duration.ofSeconds(1));
      return true;
    }
    catch (TimeoutException e)
    {
      return false;
    }
  }
}
