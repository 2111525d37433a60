import akka.actor.Inbox;

import com.contivo.mixedruntime.common.CacheKey;
import com.contivo.mixedruntime.common.Context;
import com.contivo.mixedruntime.common.IterationHierarchy;
import com.contivo.mixedruntime.common.IterationIndexMap;
import com.contivo.mixedruntime.common.LoopingControl;
import com.contivo.mixedruntime.model.Block;
import com.contivo.mixedruntime.model.DiskBackedMap;
import com.contivo.mixedruntime.model.Output;
import com.contivo.mixedruntime.model.Transform;
import com.contivo.mixedruntime.util.TransformUtil;
import com.contivo.transform.MapTrace;

import java.util.Map;
import java.util.Stack;

public class Out_Transform_TrainingASN_S_to_TrainingASN_S0
{

  static long runningTime = 0;
  static long firstTime = 0;
  private static Integer heirIDCounter = 0;
  private static Stack<Integer> parentStack = new Stack<Integer>();
  private static Integer parentBlockToEnd = new Integer(0);
  private static Integer rootHeirBlockNumber = new Integer(-1);
  private static Map<String, String[][]> restrictions = null;

  public static void processBlock(Context context, Block block,
                                  IterationHierarchy hierarchy,
                                  DiskBackedMap<CacheKey, Object> dataMap,
                                  DiskBackedMap<CacheKey, MapTrace> traceMap,
                                  Inbox inbox, boolean forcePopulate, Output out)
    throws Exception
  {
    if (context.isTerminated())
    {
      throw context.getTerminator();
    }
    if (forcePopulate)
    {
      // If you force populate you will also need to force process the block
      out.setForceOutput(true);
      block.process(hierarchy, dataMap, context, traceMap, out);
      out.setForceOutput(false);
    }
    else
    {
      int tries = 0;
      CacheKey key = hierarchy.getKey(block, false);
      // wait until the block can be processed
      boolean force = context.forceProcess(block, hierarchy, out);
      while (!force)
      {
        if (context.isTerminated())
        {
          throw context.getTerminator();
        }
        if (TransformUtil.waitForInbox(inbox, context, block, false))
        {
          tries = 0;
        }
        else
        {
          tries++;
          if (tries > 120)
          {
            throw new Exception("Transform Timed Out, " + key + " was never processed.");
          }
          if (tries %30 == 0)
          {
           context.checkInputStillRunning(block);
          }
        }

        force = context.forceProcess(block, hierarchy, out);
      }

      context.registerUsage(block, key, block, dataMap);
    }
  }

  public static boolean continueLooping(Context context, Block loopingBlock,
                                        IterationHierarchy hierarchy,
                                        DiskBackedMap<CacheKey, Object> dataMap,
                                        Inbox inbox, boolean forcePopulate)
    throws Exception
  {

    if (context.isTerminated())
    {
      throw context.getTerminator();
    }
    if (forcePopulate)
    {
      return false;
    }
    int tries = 0;
    LoopingControl.Status loopStatus = context.nextLoop(hierarchy, loopingBlock);
    while (loopStatus == LoopingControl.Status.INCOMPLETE)
    {
      if (context.isTerminated())
      {
        throw context.getTerminator();
      }
      if (TransformUtil.waitForInbox(inbox, context, loopingBlock, false))
      {
        tries = 0;
      }
      else
      {
        tries++;
        if (tries > 120)
        {
          CacheKey key = hierarchy.getKey(loopingBlock, false);
          throw new Exception("Transform Timed Out, " + key + " was never processed.");
        }
        if (tries %30 == 0)
        {
          System.err.println("Loop Timeout " + hierarchy.getKey(loopingBlock, false));
          context.checkInputStillRunning(loopingBlock);
        }

      }

      loopStatus = context.nextLoop(hierarchy, loopingBlock);
    }

    return loopStatus == LoopingControl.Status.HASNEXT;
  }

  public static void run(Output out, Transform transform, DiskBackedMap<CacheKey, Object> extraDataMap,
                         Context context) throws Exception
  {
    Inbox inbox = context.getInbox();

    Block[] blocks = transform.getOutputBlocks();
    restrictions = transform.getRestrictions();
    out.setFillMinOccurs(true);
    IterationIndexMap hierarchy = new IterationIndexMap();
    boolean forcePopulate_4_ = false;
    out.setHasData(forcePopulate_4_);
    boolean forcePopulate_2_ = false;
    blocks[0].start(hierarchy, extraDataMap, context, transform.getTraceMap(), out);
    boolean hadStartOrInner = (forcePopulate_4_ || out.isHasData());
    int i_5_ = 0;
    boolean forcePopulate_6_ = false;
    out.setHasData(forcePopulate_6_);
    boolean forcePopulate_3_ = forcePopulate_2_;
    out.setLooping();
    blocks[1].start(hierarchy, extraDataMap, context, transform.getTraceMap(), out);
    out.resetIndex();
    boolean hadStart_7_ = (i_5_ != 0
                           || out.isHasData());
    boolean hadStartOrInner_8_ = (forcePopulate_6_
                                  || out.isHasData());
    boolean hadStart_15_ = false;
    int i_9_ = 0;
    int i_10_ = 0;
    boolean forcePopulate_14_;
    boolean hadStartOrInner_16_;
    for (/**/; i_10_ == 0 || i_9_ < 1;
         i_10_++, i_9_ = hadStartOrInner_16_ || forcePopulate_14_
                         ? i_9_ + 1 : i_9_)
    {
      boolean forcePopulate_13_ = false;
      out.setHasData(forcePopulate_13_);
      out.setIndex(i_9_);
      forcePopulate_14_ = forcePopulate_3_ || i_10_ > 0;
      out.setLooping();
      blocks[2].start(hierarchy, extraDataMap, context, transform.getTraceMap(), out);
      out.resetIndex();
      boolean hadStart_11_
        = (hadStart_15_ || out.isHasData());
      boolean hadStartOrInner_12_
        = (forcePopulate_13_ || out.isHasData());
      int i_17_ = 0;
      boolean forcePopulate_18_ = false;
      out.setHasData(forcePopulate_18_);
      boolean forcePopulate_25_ = forcePopulate_14_;
      out.setLooping();
      blocks[3].start(hierarchy, extraDataMap, context, transform.getTraceMap(), out);
      out.resetIndex();
      int i_19_ = 0;
      boolean populate = true;
      boolean hadStart_20_
        = (i_17_ != 0
           || out.isHasData());
      boolean bool_21_
        = (forcePopulate_18_ || out.isHasData());
      boolean hadInnerPopulation = false;
      boolean forcePopulate_22_ = false;
      IterationIndexMap oldHier = hierarchy;
      hierarchy = hierarchy.makeCopy();
      boolean hadDescendent = false;
      int i_24_ = 0;
      for (/**/;
           ((populate
             && (populate = (continueLooping
                             (context, blocks[4], hierarchy, extraDataMap, inbox, forcePopulate_25_))))
            || (i_19_ == 0 || i_24_ < 0)) && i_24_ < Integer.MAX_VALUE;
           i_24_ = (out.isHasData() || hadDescendent) || forcePopulate_22_
                   ? i_24_ + 1 : i_24_)
      {
        if (!populate)
        {
          hierarchy.setIndex(blocks[4], false, i_19_);
        }
        hadDescendent = false;
        out.setHasData(hadDescendent);
        forcePopulate_22_ = forcePopulate_25_ || !populate && i_24_ < 0;
        out.setIndex(i_24_);// set index of next level
        out.setLooping();
        i_19_++;
        blocks[4].start(hierarchy, extraDataMap, context, transform.getTraceMap(), out);
        out.resetIndex();
        processBlock(context, blocks[5], hierarchy, extraDataMap, transform.getTraceMap(), inbox,
                     forcePopulate_22_, out);
        processBlock(context, blocks[6], hierarchy, extraDataMap, transform.getTraceMap(), inbox,
                     forcePopulate_22_, out);
        blocks[4].end(out);
        if (!populate)// reset the index, otherwise it stays at the iteration's value
        {
          hierarchy.setIndex(blocks[4], false, -1);
        }
        if (out.isHasData())
        {
          hadInnerPopulation = true;
        }
      }
      out.setHasData(hadInnerPopulation || bool_21_);
      out.resetIndex();
      hierarchy = oldHier;
      blocks[3].end(out);
      boolean hadStartOrInner_26_
        = (out.isHasData() || hadStart_20_);
      out.setHasData(hadStartOrInner_26_ || hadStartOrInner_12_);
      out.setForceOutput(forcePopulate_14_);
      blocks[2].end(out);
      out.setForceOutput(false);
      hadStart_15_ = (out.isHasData() || hadStart_11_);
      hadStartOrInner_16_
        = (out.isHasData() || hadStartOrInner_12_);
    }
    out.setHasData(hadStart_15_ || hadStartOrInner_8_);
    blocks[1].end(out);
    hadStart_7_ = (out.isHasData() || hadStart_7_);
    hadStartOrInner_8_ = (out.isHasData() || hadStartOrInner_8_);
    out.setHasData(hadStart_7_ || hadStartOrInner);
    out.setForceOutput(true);
    blocks[0].end(out);
    out.close();
  }

}
