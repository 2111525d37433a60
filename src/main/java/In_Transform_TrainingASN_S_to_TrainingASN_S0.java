/*
 * Reads an XML source stream into a keyed cache of block values that the output side of the
 * transform reads from. A static table of four InputBlock objects describes the source tree: the
 * root group ASN_S, a repeating ASN group, and the EmpID and EmpName fields under it. Each block
 * knows its pipe-separated path, its depth and parent, and how to populate, start and finish. The
 * constructor builds a namespace-aware pull parser, wrapped in a regex parser when a serialized
 * finder resource exists, and an XmlParser that matches paths to block indexes through blockMap
 * and writes into dataMap. setContext must be called before parse or reset, because both use
 * transformContext. parse runs the parser on a new actor; however it ends, isFinished becomes true
 * and an empty message goes to the context inbox.
 */
import akka.actor.ActorRef;
import akka.actor.UntypedActor;

import com.contivo.mixedruntime.IDataLoader;
import com.contivo.mixedruntime.common.CacheKey;
import com.contivo.mixedruntime.common.Context;
import com.contivo.mixedruntime.common.FieldData;
import com.contivo.mixedruntime.common.FieldFormat;
import com.contivo.mixedruntime.common.GroupData;
import com.contivo.mixedruntime.common.InputParser;
import com.contivo.mixedruntime.common.IterationHierarchy;
import com.contivo.mixedruntime.common.IterationList;
import com.contivo.mixedruntime.common.NodeData;
import com.contivo.mixedruntime.common.ParsingMachine;
import com.contivo.mixedruntime.common.RecursiveRegexParser;
import com.contivo.mixedruntime.common.XmlParser;
import com.contivo.mixedruntime.model.Block;
import com.contivo.mixedruntime.model.DiskBackedMap;
import com.contivo.mixedruntime.model.ForgetfulCache;
import com.contivo.mixedruntime.model.IOType;
import com.contivo.mixedruntime.model.Input;
import com.contivo.mixedruntime.model.InputBlock;
import com.contivo.mixedruntime.model.Output;
import com.contivo.mixedruntime.model.OutputValue;
import com.contivo.mixedruntime.model.ParserUtil;
import com.contivo.mixedruntime.model.Restrictions;
import com.contivo.transform.MapTrace;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class In_Transform_TrainingASN_S_to_TrainingASN_S0 implements Input
{
  /**
   * An Output whose value callback does nothing, so any value handed to it is discarded.
   */
  protected final static Output NOOP_VISITOR = new OutputValue()
  {
    @Override
    public void value(NodeData node, Object value) {}
  };

  public static final IOType TYPE = IOType.XML;

  /**
   * Encoding passed to the parser on every setInput call, in both the constructor and setSource.
   */
  public static final String ENCODING = "ISO-8859-1";

  private XmlParser parser;
  /**
   * Shared by all instances: maps each block's xpath to its slot in blocks; the first constructor
   * that finds it empty fills it.
   */
  private static Map<String, Integer> blockMap = new HashMap<String, Integer>();
  /**
   * Cache that the parser writes parsed values into, keyed by CacheKey; reset replaces it with a
   * fresh one.
   */
  private DiskBackedMap<CacheKey, Object> dataMap;
  private Context transformContext;

  /**
   * Stays true until a non-null stream is set, and is set back to true when parse ends.
   */
  private boolean isFinished = true;
  private static boolean iterationValidationOff = false;

  private static Map<String, String[][]> restrictions = new HashMap<String, String[][]>();
  /**
   * Indexed by block number: 0 is ASN_S, 1 is ASN, 2 is EmpID and 3 is EmpName, and each block's
   * getNumber returns its own slot.
   */
  public static InputBlock[] blocks = new InputBlock[4];
  static
  {
    try
    {
      // Restrictions are loaded by class name; any failure here or while building blocks becomes
      // an ExceptionInInitializerError, which leaves the class unusable.
      restrictions = ((Restrictions)(In_Transform_TrainingASN_S_to_TrainingASN_S0.class.getClassLoader().loadClass("S_Restriction_In_Transform_TrainingASN_S_to_TrainingASN_S0")
                                                                                        .newInstance())).getRestrictions();
      // This must run before any constructor, because the constructor reads blocks[i].getXpath()
      // to fill blockMap.
      createSourceBlocks();
    }
    catch(Exception e)
    {
      throw new ExceptionInInitializerError(e);
    }

  }

  public In_Transform_TrainingASN_S_to_TrainingASN_S0(InputStream is, long idleTimeout, boolean iterationValidationOff)
    throws Exception
  {
    // Assigns the class-wide flag, so the ASN, EmpID and EmpName blocks use whichever value the
    // most recently built instance passed.
    this.iterationValidationOff = iterationValidationOff;
    XmlPullParser mxParser = new MXParser();
    mxParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
    ParsingMachine.MachineFinder finder = null;

    // Optional serialized MachineFinder; when the resource is absent, the plain pull parser is
    // used unchanged.
    InputStream ser = In_Transform_TrainingASN_S_to_TrainingASN_S0.class.getResourceAsStream("In_Transform_TrainingASN_S_to_TrainingASN_S0_regex.ser");
    if (ser != null)
    {
      ObjectInputStream oin = new ObjectInputStream(ser);
      finder = (ParsingMachine.MachineFinder) oin.readObject();
      oin.close();
    }
    // With a finder, RecursiveRegexParser wraps the pull parser and is given the root path
    // "TrainingASN_S|ASN_S".
    XmlPullParser pullParser
      = finder == null ? mxParser
                       : (new RecursiveRegexParser(mxParser, finder , "TrainingASN_S|ASN_S"));

    dataMap = new ForgetfulCache<CacheKey, Object>("SOURCE", true);
    // The parser receives the shared path-to-index map and the block table so it can match parsed
    // paths to blocks and store values in dataMap; idleTimeout is passed through.
    this.parser = new XmlParser(pullParser, blockMap,
                                blocks, dataMap, null, true, "<>", idleTimeout);
    this.parser.setInput(is, ENCODING);
    // A null stream leaves isFinished true until setSource supplies one.
    if (is != null)
      isFinished = false;

    // For example, "TrainingASN_S|ASN_S|ASN" is mapped to 1 and "TrainingASN_S|ASN_S|ASN|EmpName"
    // to 3.
    if (blockMap.isEmpty())
    {
      synchronized (blockMap)
      {
        for (int i = 0; i < blocks.length; i++)
        {
          blockMap.put(blocks[i].getXpath(), i);
        }
      }
    }

  }

  public boolean isFinished()
  {
    return isFinished;
  }

  /**
   * Requires setContext first. Registers a fresh cache in the context's slot inputIndex and clears
   * that slot's identity buffer, then repoints the parser so later values do not land in the old
   * map.
   */
  public void reset(int inputIndex)
  {
    this.dataMap = new ForgetfulCache<CacheKey, Object>("SOURCE", true);
    transformContext.setInputDataMap(dataMap, inputIndex);
    transformContext.resetIdentityBuffer(inputIndex);

    parser.resetMaps(this.dataMap, null, null);

  }

  public boolean hasSource()
  {
    return parser.hasInput();
  }

  /**
   * The argument is cast to InputStream, so anything else throws ClassCastException; isFinished is
   * cleared before the new stream is set.
   */
  public void setSource(Object s)
  {
    isFinished = false;
    parser.setInput((InputStream)s, ENCODING);
  }

  /**
   * Must precede parse and reset. Adds the current dataMap to the context's input maps and hands
   * the context to the parser.
   */
  public void setContext(Context context)
  {
    transformContext = context;
    transformContext.addInputDataMap(dataMap);
    transformContext.initializeIdentityBuffer();
    parser.setContext(transformContext);
  }

  /**
   * The loader is ignored.
   */
  public void setLoader(IDataLoader loader)
  {
  }

  public Block[] getOutputBlocks()
  {
    return blocks;
  }

  public Map<String, Integer> getBlockMap() { return blockMap; }

  public DiskBackedMap<CacheKey, Object> getDataMap()
  {
    return dataMap;
  }

  public DiskBackedMap<CacheKey, MapTrace> getTraceMap()
  {
    return null;
  }

  public DiskBackedMap<CacheKey, Object> getExtraDataMap()
  {
    return null;
  }

  /**
   * Fills slot 0 with the root block, then calls createSourceBlocks0 for slots 1 to 3.
   */
  public static void createSourceBlocks()
  {
    addBlock(new InputBlock()
    {
      String xPath = "TrainingASN_S|ASN_S";
      private final String name = "ASN_S";
      private final int depth = 2;

      public int getNumber()
      {
        return 0;
      }

      public String getName()
      {
        return name;
      }

      public String getXpath()
      {
        return xPath;
      }

      public int getDepth()
      {
        return depth;
      }

      public void populate(IterationHierarchy hierarchy, DiskBackedMap<CacheKey, Object> dataMap, Context context,
                           Object inputData, DiskBackedMap<CacheKey, MapTrace> traceMap)
      {
        // Stores the current node name under the root's key and tells the context the block is
        // ready.
        CacheKey key = hierarchy.getKey(this, true);
        dataMap.put(key, ((InputParser)inputData).getCurrNodeName());
        context.processBlock(this, key);
      }

      public void start(IterationHierarchy hierarchy, DiskBackedMap<CacheKey, Object> dataMap, Context context,
                        DiskBackedMap<CacheKey, MapTrace> traceMap, Output visitor)
      {
        // Unlike the ASN block, this call always passes true for validation, and missing root data
        // is treated as input that does not fit the interface.
        Object data = ParserUtil.getData(this, 0, true, hierarchy,dataMap, context, traceMap)  ;
        if (data != null)
        {
          visitor.start(new GroupData("ASN_S", "", false, null));
        }
        else {
          throw new RuntimeException("Input Data does not match the Interface definition");
        }
      }

      public void finish(IterationHierarchy hierarchy, DiskBackedMap<CacheKey, Object> dataMap,
                         DiskBackedMap<CacheKey, MapTrace> traceMap, Context context,
                         Object inputData)
      {
        // When the root finishes, the range 0 to 3 (the root through its last descendant) goes to
        // fillNoData.
        ParserUtil.fillNoData(blocks, 0, 3, hierarchy, dataMap,
                              traceMap, context, inputData);
      }

      // Index of the last block in this block's subtree, EmpName.
      public int lastChild() { return 3;}

    }, 0);
    createSourceBlocks0();
  }

  public static void createSourceBlocks0()
  {
    addBlock(new InputBlock()
    {
      String xPath = "TrainingASN_S|ASN_S|ASN";
      private final String name = "ASN";
      private final int depth = 3;

      public int getNumber()
      {
        return 1;
      }

      public Block getParent()
      {
        return blocks[0];
      }

      public String getName()
      {
        return name;
      }

      public String getXpath()
      {
        return xPath;
      }

      public int getDepth()
      {
        return depth;
      }

      public boolean isMandatory()
        {
          return false;
        }

      // ASN may repeat, so each iteration gets its own key and endLoop marks the end of the
      // sequence.
      public boolean isLooping()
      {
        return true;
      }


      // ASN has no attribute fields, so getAttrFieldPaths returns an empty list.
      final String[] attrFields = new String[] {

      };

      public List<String> getAttrFieldPaths()
      {
        return Arrays.asList(attrFields);
      }


      public void populate(IterationHierarchy hierarchy, DiskBackedMap<CacheKey, Object> dataMap, Context context,
                           Object inputData, DiskBackedMap<CacheKey, MapTrace> traceMap)
      {

        CacheKey key = hierarchy.getKey(this, true);
        // The group is populated only when its key is absent, so a repeated call for the same
        // iteration does not overwrite it.
        if (!dataMap.containsKey(key))
        {
          ParserUtil.populateGroup(this, key, hierarchy.getIndex(this, false), 10, iterationValidationOff, hierarchy, dataMap,
                                   context, inputData, traceMap);

        }
      }

      public void start(IterationHierarchy hierarchy, DiskBackedMap<CacheKey, Object> dataMap, Context context,
                        DiskBackedMap<CacheKey, MapTrace> traceMap, Output output)
      {
        Object data = ParserUtil.getData(this, 0, iterationValidationOff, hierarchy, dataMap, context,  traceMap)  ;
        // A group start is emitted only for real data that is not the no-data marker; a missing
        // ASN is not an error, unlike a missing root.
        if(data != null && !ParserUtil.isNoData(data))
        {
          output.start(new GroupData("ASN", "", false, null));
        }
      }

      public void endLoop(IterationHierarchy hierarchy, DiskBackedMap<CacheKey, Object> dataMap,
                          Object inputData, Context context)
      {
        // Stores the element name once under the loop key, marking the loop as ended; for example,
        // "TrainingASN_S|ASN_S|ASN" yields "ASN".
        CacheKey key = hierarchy.getLoopKey(this, true);
        if (!dataMap.containsKey(key))
        {
          dataMap.put(key, xPath.substring(xPath.lastIndexOf('|')+1));
          context.processBlock(this, key);
        }

      }

      public void finish(IterationHierarchy hierarchy, DiskBackedMap<CacheKey, Object> dataMap,
                         DiskBackedMap<CacheKey, MapTrace> traceMap, Context context,
                         Object inputData)
      {
        // Fills blocks 1 to 3 when an ASN group finishes, passing false as the extra flag.
        ParserUtil.fillNoData(blocks, 1, 3, hierarchy, dataMap,
                              traceMap, context, inputData, false);
      }
      public int lastChild() { return 3;}

    }, 1);

    addBlock(new InputBlock()
    {
      String xPath = "TrainingASN_S|ASN_S|ASN|EmpID";
      private final String name = "EmpID";
      private final int depth = 4;

      // The first argument, 200, is the same id that process passes to FieldData for EmpID.
      FieldFormat format = new FieldFormat(200,1, 0, -1,  0,  false,  -1, new FieldFormat.ValueLimiters(null  , false,  null  , false), new FieldFormat.WSPadFlags( false,  FieldFormat.WSProcType.PRESERVE,  true,  ' ',  true,  false)
                                          ,"",null,0,null,false,null, -1,6,0,true,null,false);

      public FieldFormat getFieldFormat()
      {
        return format;
      }

      public int getNumber()
      {
        return 2;
      }

      public Block getParent()
      {
        return blocks[1];
      }

      public String getName()
      {
        return name;
      }

      public String getXpath()
      {
        return xPath;
      }

      public int getDepth()
      {
        return depth;
      }

      public boolean isMandatory()
      {
        return false;
      }

      public String getLogicalRecord()
      {
        return "TrainingASN_S|ASN_S|ASN|EmpID";
      }

      public void populate(IterationHierarchy hierarchy, DiskBackedMap<CacheKey, Object> dataMap, Context context,
                           Object inputData, DiskBackedMap<CacheKey, MapTrace> traceMap)
      {
        CacheKey key = hierarchy.getKey(this, true);
        // A value already cached for this key is left untouched.
        if (!dataMap.containsKey(key))
        {
          ParserUtil.populateField(this, key, 0, 1, iterationValidationOff, true, hierarchy, dataMap,
                                   context, inputData, traceMap, true, false);

        }
      }

      public void process(IterationHierarchy hierarchy,
                          DiskBackedMap<CacheKey, Object> dataMap, Context context,
                          DiskBackedMap<CacheKey, MapTrace> traceMap, Output dataVisitor)
      {
        // The value, which may be null, goes to the visitor as an element field named EmpID with
        // id 200.
        Object data = ParserUtil.getData(this, 0,  iterationValidationOff,  hierarchy, dataMap, context, traceMap);
        dataVisitor.value(new FieldData("EmpID", "", 1, 200, false,
                                        FieldData.FieldType.element, null), data);
      }
    }, 2);

    addBlock(new InputBlock()
    {
      String xPath = "TrainingASN_S|ASN_S|ASN|EmpName";
      private final String name = "EmpName";
      private final int depth = 4;

      // Same layout as EmpID, with id 203 used in both the format and process.
      FieldFormat format = new FieldFormat(203,1, 2, -1,  0,  false,  -1, new FieldFormat.ValueLimiters(null  , false,  null  , false), new FieldFormat.WSPadFlags( false,  FieldFormat.WSProcType.PRESERVE,  true,  ' ',  true,  false)
                                          ,"",null,0,null,false,null, -1,6,0,true,null,false);

      public FieldFormat getFieldFormat()
      {
        return format;
      }

      public int getNumber()
      {
        return 3;
      }

      public Block getParent()
      {
        return blocks[1];
      }

      public String getName()
      {
        return name;
      }

      public String getXpath()
      {
        return xPath;
      }

      public int getDepth()
      {
        return depth;
      }

      public boolean isMandatory()
      {
        return false;
      }

      public String getLogicalRecord()
      {
        return "TrainingASN_S|ASN_S|ASN|EmpName";
      }

      public void populate(IterationHierarchy hierarchy, DiskBackedMap<CacheKey, Object> dataMap, Context context,
                           Object inputData, DiskBackedMap<CacheKey, MapTrace> traceMap)
      {
        CacheKey key = hierarchy.getKey(this, true);
        if (!dataMap.containsKey(key))
        {
          ParserUtil.populateField(this, key, 0, 1, iterationValidationOff, true, hierarchy, dataMap,
                                   context, inputData, traceMap, true, false);

        }
      }

      public void process(IterationHierarchy hierarchy,
                          DiskBackedMap<CacheKey, Object> dataMap, Context context,
                          DiskBackedMap<CacheKey, MapTrace> traceMap, Output dataVisitor)
      {
        Object data = ParserUtil.getData(this, 0,  iterationValidationOff,  hierarchy, dataMap, context, traceMap);
        // Emits EmpName as an element field with id 203, whatever value getData returned.
        dataVisitor.value(new FieldData("EmpName", "", 1, 203, false,
                                        FieldData.FieldType.element, null), data);
      }
    }, 3);
  }

  /**
   * The index must be 0 to 3, or the array store throws ArrayIndexOutOfBoundsException.
   */
  protected static void addBlock(InputBlock block, int index)
  {
    blocks[index] = block;

  }

  /**
   * Creates an actor through the context, named by class name plus a random UUID so names do not
   * collide, and sends it one InputMessage; this returns at once and parsing happens on the actor.
   */
  public void parse()
  {
    transformContext.addActor(InputActor.class, this.getClass().getName() + UUID.randomUUID().toString())
                    .tell(new InputMessage(), ActorRef.noSender());

  }

  /**
   * Stops itself before parsing, so each actor handles one InputMessage; the parse runs inside
   * onReceive on the actor's thread.
   */
  public static class InputActor extends UntypedActor
  {
    public void onReceive(Object message) throws Exception
    {

      if(message instanceof InputMessage)
      {
        InputMessage msg = (InputMessage)message;
        getContext().stop(getSelf());
        msg.parse();
      }
    }
  }

  /**
   * A non-static inner class, so parse uses the enclosing instance's parser and context.
   */
  public class InputMessage
  {
    public void parse()
    {
      try
      {
        parser.parse();
      }
      catch(ParserUtil.InputTerminated t)
      {
        // a terminated input is not treated as an error
      }
      catch(Exception e)
      {
        // Any other failure terminates the context, and the output side rethrows it when it next
        // checks isTerminated.
        transformContext.terminate(e);
      }
      // Reached on every path, so waiters see the input as finished; the empty message wakes the
      // output side blocked on the inbox.
      isFinished = true;
      transformContext.getInbox().getRef().tell("", ActorRef.noSender());
    }
  }

  private static IterationList copy(IterationHierarchy hierarchy)
  {
    IterationList copy = new IterationList();
    // The cast requires the hierarchy to actually be an IterationList.
    copy.copy((IterationList)hierarchy);
    return copy;
  }

  /**
   * Walks iteration indexes 0, 1, 2 and so on, collecting the Integer stored under each key until
   * a key is missing or holds a non-Integer. It returns null when a looping block has no
   * end-of-loop key. For example, if indexes 0 and 1 hold 5 and 7 and index 2 has no entry, the
   * result is [5, 7].
   */
  private static List<Integer> getRealIndices(Block loopBlock, IterationList hierarchy,
                                              DiskBackedMap<CacheKey, Object> dataMap)
  {
    if (loopBlock.isLooping() && !dataMap.containsKey(hierarchy.getLoopKey(loopBlock, true)))
    {
      return null;
    }

    List<Integer> list = new ArrayList<Integer>();
    hierarchy.addIndex(0);
    for (CacheKey key = hierarchy.getKey(loopBlock, true); dataMap.containsKey(key);)
    {
      Object o = dataMap.get(key);
      if (!(o instanceof Integer))
      {
        break;
      }

      list.add((Integer) o);
      hierarchy.addIndex(hierarchy.removeLastIndex() + 1);
      key = hierarchy.getKey(loopBlock, true);
    }
    // Drops the index added before the walk, leaving the hierarchy as it was on entry.
    hierarchy.removeLastIndex();

    return list;
  }



}
