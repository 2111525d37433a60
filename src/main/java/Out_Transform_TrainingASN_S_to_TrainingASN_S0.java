/*
 * Drives output for one transform by walking a fixed nest of output blocks: root blocks[0], then
 * blocks[1], a single-index loop over blocks[2], then blocks[3], and a repeating loop over
 * blocks[4] with fields blocks[5] and blocks[6]. Each level is started and ended in nesting order.
 * Output's hasData flag is saved and restored around each level to report upward whether anything
 * was written inside. processBlock and continueLooping block the output thread on the actor inbox
 * until the context says a block or the next iteration is ready. They give up after 120
 * consecutive empty waits.
 */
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
  /**
   * Static, so it is shared by all runs; run replaces it with the transform's restrictions each
   * time.
   */
  private static Map<String, String[][]> restrictions = null;

  /**
   * When forced, processes the block at once with forced output, then turns forcing off. Otherwise
   * it waits until context.forceProcess reports the block handled, then registers its usage.
   */
  public static void processBlock(Context context, Block block,
                                  IterationHierarchy hierarchy,
                                  DiskBackedMap<CacheKey, Object> dataMap,
                                  DiskBackedMap<CacheKey, MapTrace> traceMap,
                                  Inbox inbox, boolean forcePopulate, Output out)
    throws Exception
  {
    // Checked first so that a failure on the input side surfaces here as the stored exception.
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
      // Counts consecutive waits that received nothing; it resets whenever the inbox delivers.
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
          // The wait ends with a timeout after 121 empty waits in a row; at tries 30, 60, 90 and
          // 120 the context checks that the input is still running.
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

  /**
   * Returns whether the loop has another iteration. A forced pass returns false without asking the
   * context, so forced output never iterates over data. Otherwise it waits while the status is
   * INCOMPLETE, under the same timeout rules as processBlock.
   */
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

    // Any status other than HASNEXT, once waiting ends, means the loop is finished.
    return loopStatus == LoopingControl.Status.HASNEXT;
  }

  public static void run(Output out, Transform transform, DiskBackedMap<CacheKey, Object> extraDataMap,
                         Context context) throws Exception
  {
    Inbox inbox = context.getInbox();

    Block[] blocks = transform.getOutputBlocks();
    restrictions = transform.getRestrictions();
    // Every block call below reads from extraDataMap rather than the input's own map.
    out.setFillMinOccurs(true);
    IterationIndexMap hierarchy = new IterationIndexMap();
    boolean hadDescendentAsnT = false;
    out.setHasData(hadDescendentAsnT);
    boolean forcePopulateAsnT = false;
    blocks[0].start(hierarchy, extraDataMap, context, transform.getTraceMap(), out);
    // Records whether the root start wrote anything, so the root end can report it.
    boolean hadStartOrInnerAsnT = (hadDescendentAsnT || out.isHasData());
    int earlierStartsAsn = 0;
    boolean hadDescendentAsn = false;
    out.setHasData(hadDescendentAsn);
    boolean forcePopulateAsn = forcePopulateAsnT;
    out.setLooping();
    blocks[1].start(hierarchy, extraDataMap, context, transform.getTraceMap(), out);
    out.resetIndex();
    boolean hadStartAsn = (earlierStartsAsn != 0
                           || out.isHasData());
    boolean hadStartOrInnerAsn = (hadDescendentAsn
                                  || out.isHasData());
    boolean hadStartOrganizationAtEnd = false;
    int organizationIndex = 0;
    int organizationPass = 0;
    boolean forcePopulateOrganization;
    boolean hadStartOrInnerOrganizationAtEnd;
    // Runs at least once, and the index advances only when a pass wrote data or was forced. If
    // pass 0 writes nothing and Asn is not forced, the index stays 0 and pass 1 runs forced, then
    // the index becomes 1 and the loop stops, so there are at most two passes.
    for (/**/; organizationPass == 0 || organizationIndex < 1;
         organizationPass++, organizationIndex = hadStartOrInnerOrganizationAtEnd || forcePopulateOrganization
                                                 ? organizationIndex + 1 : organizationIndex)
    {
      boolean hadDescendentOrganization = false;
      out.setHasData(hadDescendentOrganization);
      out.setIndex(organizationIndex);
      // Every pass after the first is forced.
      forcePopulateOrganization = forcePopulateAsn || organizationPass > 0;
      out.setLooping();
      blocks[2].start(hierarchy, extraDataMap, context, transform.getTraceMap(), out);
      out.resetIndex();
      boolean hadStartOrganization
        = (hadStartOrganizationAtEnd || out.isHasData());
      boolean hadStartOrInnerOrganization
        = (hadDescendentOrganization || out.isHasData());
      int earlierStartsDepartment = 0;
      boolean hadDescendentDepartment = false;
      out.setHasData(hadDescendentDepartment);
      boolean forcePopulateDepartment = forcePopulateOrganization;
      out.setLooping();
      blocks[3].start(hierarchy, extraDataMap, context, transform.getTraceMap(), out);
      out.resetIndex();
      int payStructurePass = 0;
      boolean populate = true;
      boolean hadStartDepartment
        = (earlierStartsDepartment != 0
           || out.isHasData());
      boolean hadStartOrInnerDepartment
        = (hadDescendentDepartment || out.isHasData());
      boolean hadInnerPopulation = false;
      boolean forcePopulatePayStructure = false;
      // The loop below works on a copy of the hierarchy, which is restored afterward so its
      // loop-index changes do not leak to the outer levels.
      IterationIndexMap oldHier = hierarchy;
      hierarchy = hierarchy.makeCopy();
      boolean hadDescendentPayStructure = false;
      int payStructureIndex = 0;
      // While populate holds, each test asks continueLooping for another iteration; once it
      // returns false, populate stays false. Pass 0 still runs even if there was never an
      // iteration, for example when Department is forced and continueLooping returns false at
      // once.
      for (/**/;
           ((populate
             && (populate = (continueLooping
                             (context, blocks[4], hierarchy, extraDataMap, inbox, forcePopulateDepartment))))
            || (payStructurePass == 0 || payStructureIndex < 0)) && payStructureIndex < Integer.MAX_VALUE;
           payStructureIndex = (out.isHasData() || hadDescendentPayStructure) || forcePopulatePayStructure
                               ? payStructureIndex + 1 : payStructureIndex)
      {
        if (!populate)
        {
          // On a non-populating pass, the loop index is set to the pass number, so pass 0 uses
          // index 0.
          hierarchy.setIndex(blocks[4], false, payStructurePass);
        }
        hadDescendentPayStructure = false;
        out.setHasData(hadDescendentPayStructure);
        forcePopulatePayStructure = forcePopulateDepartment || !populate && payStructureIndex < 0;
        out.setIndex(payStructureIndex);// set index of next level
        out.setLooping();
        payStructurePass++;
        blocks[4].start(hierarchy, extraDataMap, context, transform.getTraceMap(), out);
        out.resetIndex();
        // Both fields are processed inside each iteration, and each waits for its data unless
        // forced.
        processBlock(context, blocks[5], hierarchy, extraDataMap, transform.getTraceMap(), inbox,
                     forcePopulatePayStructure, out);
        processBlock(context, blocks[6], hierarchy, extraDataMap, transform.getTraceMap(), inbox,
                     forcePopulatePayStructure, out);
        blocks[4].end(out);
        if (!populate)// reset the index, otherwise it stays at the iteration's value
        {
          hierarchy.setIndex(blocks[4], false, -1);
        }
        if (out.isHasData())
        {
          // Remembers that at least one iteration wrote data, so the Department end reports it.
          hadInnerPopulation = true;
        }
      }
      out.setHasData(hadInnerPopulation || hadStartOrInnerDepartment);
      out.resetIndex();
      hierarchy = oldHier;
      blocks[3].end(out);
      boolean hadStartDepartmentAtEnd
        = (out.isHasData() || hadStartDepartment);
      // Organization's end also counts what Department and earlier Organization work wrote, and it
      // is forced when the pass was forced.
      out.setHasData(hadStartDepartmentAtEnd || hadStartOrInnerOrganization);
      out.setForceOutput(forcePopulateOrganization);
      blocks[2].end(out);
      out.setForceOutput(false);
      hadStartOrganizationAtEnd = (out.isHasData() || hadStartOrganization);
      hadStartOrInnerOrganizationAtEnd
        = (out.isHasData() || hadStartOrInnerOrganization);
    }
    out.setHasData(hadStartOrganizationAtEnd || hadStartOrInnerAsn);
    blocks[1].end(out);
    hadStartAsn = (out.isHasData() || hadStartAsn);
    hadStartOrInnerAsn = (out.isHasData() || hadStartOrInnerAsn);
    // The root end is always forced, and the output is closed after it.
    out.setHasData(hadStartAsn || hadStartOrInnerAsnT);
    out.setForceOutput(true);
    blocks[0].end(out);
    out.close();
  }

}
