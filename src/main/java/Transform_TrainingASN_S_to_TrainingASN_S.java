/*
 * Maps one XML source document (ASN_S) into one XML target document (ASN_T). The static
 * initializer records the transform's metadata, loads the restrictions and builds a seven-entry
 * tree of target blocks. initializeTransform must run with exactly one input before dependency
 * analysis or population, because the blocks read the input's block table through the static
 * inputBlocks1 and inputBlockMap1 fields. The Salary and HRA field blocks each pull a source value
 * through an input block, pass it to a rule function and format the result. They then either
 * stream the value to an Output or cache it in the per-instance data map, and rule failures are
 * reported through logMessage.
 */
import com.contivo.mixedruntime.DependencyAnalyzer;
import com.contivo.mixedruntime.IDataLoader;
import com.contivo.mixedruntime.MessageConstants;
import com.contivo.mixedruntime.RuntimeMessageException;
import com.contivo.mixedruntime.TransformInfo;
import com.contivo.mixedruntime.common.CacheKey;
import com.contivo.mixedruntime.common.Context;
import com.contivo.mixedruntime.common.FieldData;
import com.contivo.mixedruntime.common.FieldFormat;
import com.contivo.mixedruntime.common.IterationHierarchy;
import com.contivo.mixedruntime.common.LoopingControl;
import com.contivo.mixedruntime.common.NodeData;
import com.contivo.mixedruntime.model.Block;
import com.contivo.mixedruntime.model.BlockBase;
import com.contivo.mixedruntime.model.DiskBackedMap;
import com.contivo.mixedruntime.model.ForgetfulCache;
import com.contivo.mixedruntime.model.IOType;
import com.contivo.mixedruntime.model.Input;
import com.contivo.mixedruntime.model.Output;
import com.contivo.mixedruntime.model.OutputValue;
import com.contivo.mixedruntime.model.ParserUtil;
import com.contivo.mixedruntime.model.Restrictions;
import com.contivo.mixedruntime.model.Transform;
import com.contivo.mixedruntime.model.ValueOutput;
import com.contivo.mixedruntime.runtime.database.QueryGroupNode;
import com.contivo.mixedruntime.runtime.wrapper.PropertyNames;
import com.contivo.mixedruntime.runtime.wrapper.TransformClassProperties;
import com.contivo.mixedruntime.util.TransformUtil;
import com.contivo.transform.MapTrace;
import com.contivo.transform.MessageInfo;
import com.contivo.transform.Tag;
import com.contivo.util.StringUtil;
import com.contivo.util.UnexpectedException;
import com.contivo.util.lang.ListUtil;

import fj.F4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class Transform_TrainingASN_S_to_TrainingASN_S implements Transform, MessageConstants, PropertyNames, TransformClassProperties {
	/**
	 * Output whose value callback does nothing, so a visitor of this type discards every value it
	 * receives.
	 */
	protected static final  Output NOOP_VISITOR =  new OutputValue() {

		public void value(NodeData node, Object value) {
		}};
	/**
	 * Context from the latest setContext or initializeTransform call. It is kept per instance,
	 * while the block tree and the lookup tables are static and shared by every instance.
	 */
	private Context transformContext;

	/**
	 * Target-side value cache, replaced with a new ForgetfulCache on each initializeTransform.
	 * Field blocks write here when they are populated without an Output.
	 */
	private DiskBackedMap<CacheKey, Object>  dataMap;

	private static TransformInfo info;
	private static List<QName> sourceQNames;
	private static List<IOType> sourceTypes;
	private static List<QName> targetQNames;
	private static List<IOType> targetTypes;
	private static List<Boolean> targetRoots;
	private static List<Boolean> targetArrays;
	/**
	 * Restriction table keyed by string. Empty until initRestrictions replaces it with the map
	 * supplied by the restriction class.
	 */
	public static java.util.Map<String, String[][]> restrictions;
	/**
	 * Holds one slot for each target block. A block's slot index equals its getNumber value, and
	 * each getParent call refers back into this array, so the indexes passed to addBlock must stay
	 * in step with both.
	 */
	public static Block[] blocks = new Block[7];
	static {
		info = new TransformInfo();
		sourceQNames = new ArrayList<QName>();
		sourceTypes = new ArrayList<IOType>();
		targetQNames = new ArrayList<QName>();
		targetTypes = new ArrayList<IOType>();

		// Entry i of the name lists pairs with entry i of the type lists, so one XML source and
		// one XML target are described here.
		sourceQNames.add(new QName("", "ASN_S"));
		sourceTypes.add(IOType.XML);
		targetQNames.add(new QName("", "ASN_T"));
		targetTypes.add(IOType.XML);
		info.setProperty("analystVersion", "6.1.0");
		info.setProperty("community", "Hub Community");
		info.setProperty("organization", "Hub Company");
		info.setProperty("project", "PrismInternal");
		info.setProperty("mapVersion", "1");
		info.setProperty("transformName", "Transform_TrainingASN_S_to_TrainingASN_S");
		List<String> targetObjectNames = new ArrayList<String>();
		targetObjectNames.add("TrainingASN_S");
		info.setProperty("targetObjectNames", targetObjectNames);
		info.setProperty("creationTimestamp", "2017-06-21 04:57:04 IST");
		info.setProperty("numSources", 1);
		info.setProperty("numTargets", 1);
		info.setProperty("sourceTypes", sourceTypes);
		info.setProperty("targetTypes", targetTypes);
		info.setProperty("sourceQNames", sourceQNames);
		info.setProperty("targetQNames", targetQNames);
		info.setProperty("targetEncodings", Arrays.asList("ISO-8859-1"));
		// targetRoots and targetArrays each hold one flag for the single target: it is a root and
		// is not an array.
		targetRoots = new ArrayList<Boolean>();
		targetRoots.add(true);
		info.setProperty("targetRoots", targetRoots);
		targetArrays = new ArrayList<Boolean>();
		targetArrays.add(false);
		info.setProperty("targetArrays", targetArrays);
		info.setProperty("parallelizeTargets", Boolean.valueOf(false));
		restrictions = new java.util.HashMap<String, String[][]>();
		// Restrictions are loaded before the blocks are created, so getRestrictions is ready as
		// soon as the class initializes.
		Transform_TrainingASN_S_to_TrainingASN_S.initRestrictions();
		Transform_TrainingASN_S_to_TrainingASN_S.createTransformBlocks();
	}
	public static void initRestrictions() {
		try {
			String packag = "";
			// The class name is built from an empty package prefix and loaded reflectively through
			// this class's loader. Its instance must implement Restrictions, or the cast fails.
			restrictions = ((Restrictions)(Transform_TrainingASN_S_to_TrainingASN_S.class.getClassLoader().loadClass(packag + "T_Restriction_Transform_TrainingASN_S_to_TrainingASN_S").newInstance())).getRestrictions();
		}
		catch (Exception e) {
			// Any failure here, such as a missing class, a failed instantiation or a wrong type,
			// is wrapped unchecked, so it surfaces during static initialization.
			throw new UnexpectedException(e);
		}
	}
	public void initializeTransform(Context context, Input... input) throws Exception {
		// Only the first input is used and any extra inputs are ignored. With none, null is
		// passed, and the single-input overload then throws.
		initializeTransform(context, input.length > 0 ? input[0] : null);
	}
	public boolean isFinished() {
		// Reports completion immediately; there is no multi-pass state to drain.
		return true;
	}

	public void reset(int messageNumber) {
	}

	public void setContext(Context context) {
		this.transformContext = context;
	}

	public void initializeTransform(Context context, Input in0) throws Exception {
		// Each initialization starts a fresh target cache, so values cached by an earlier run are
		// not carried over.
		dataMap = new ForgetfulCache<CacheKey, Object>("TARGET", true);

		this.transformContext = context;
		if (in0 != null) {
		in0.setContext(context);
			// The input's block map and output blocks are captured only once, by the first
			// instance to initialize, and later instances reuse them. Block getDependencies and
			// getLoopControl index into these, so they must be set before generateDependencies
			// runs.
			if (inputBlockMap1 == null) {
				inputBlockMap1 = in0.getBlockMap();
				inputBlocks1 = in0.getOutputBlocks();
			}
			// Global temp fields must exist before any rule block runs, because ruleBlock_1 reads
			// context.gtfs.
			createTemporaryFields(context);
			// Dependency generation gets this transform's blocks and cache together with the
			// input's data map. It runs after the input tables are captured because the block
			// dependency lists resolve input blocks by xpath through them.
			context.generateDependencies(blocks, true, dataMap, null, new DiskBackedMap[]{in0.getDataMap()});
			// The xpath-to-index map is filled once. For example, "TrainingASN_S|ASN_T|ASN" maps
			// to 1, because blocks[1] carries that xpath.
			if (blockMap.isEmpty()) {
				synchronized (blockMap) {
					for (int x = 0; x < blocks.length; x++) {
						blockMap.put(blocks[x].getXpath(), Integer.valueOf(x));
					}
				}
			}
			// The input is parsed only if it actually has a source attached.
			if(in0.hasSource()) {
				in0.parse();
			}
		}
		else {
			// Reached only when no input was given; the message hard-codes one expected input and
			// zero received.
			throw new UnexpectedException("The transform expects " + 1 + " inputs. However, only " + 0 + " input(s) are passed into the transform.", new Object[0]);
		}
	}

	public java.util.Map<String, String[][]> getRestrictions() {
		return restrictions;
	}


	public boolean hasSource() {
		// This transform is not itself a parsable source; it reports having no source, and
		// setSource and parse do nothing.
		return false;
	}

	public void setSource(Object source) {
	}

	public Block[] getOutputBlocks() {
		return blocks;
	}

	public Map<String, QueryGroupNode.AttrField> getAttrFields() {
		// A new empty map is returned on each call, so callers cannot share state through it.
		return new HashMap<String, QueryGroupNode.AttrField>();
	}

	/**
	 * Block table of the first input, keyed by source xpath and giving an index into inputBlocks1.
	 */
	private static Map<String, Integer> inputBlockMap1;
	private static Block[] inputBlocks1;
	private static java.util.Map<String, Integer> blockMap = new java.util.HashMap<String, Integer>();
	public Map<String, Integer> getBlockMap() {
		return blockMap;
	}

	public DiskBackedMap<CacheKey, Object> getDataMap() {
		return dataMap;
	}

	public DiskBackedMap<CacheKey, Object> getExtraDataMap() {
		return null;
	}
	public DiskBackedMap<CacheKey, MapTrace> getTraceMap() {
		return null;
	}
	public TransformInfo getTransformInfo() {
		return info;
	}
	public void createTemporaryFields(Context context) {
  // Five global temp fields are created. Slot i of gtfFormats must be assigned before
  // getGTFFormat(i) is called on the next line, because that call reads the slot just written.
  context.gtfs = new Object[5];
  context.gtfFormats = new FieldFormat[5];

  context.gtfFormats[0] = new FieldFormat(203, 1, 0, -1, -1, false, -1, new FieldFormat.ValueLimiters(null, false, null, false), new FieldFormat.WSPadFlags(false, FieldFormat.WSProcType.PRESERVE, false, ' ', false, false), "", null, -1, null, false, null, -1, 6, null, false, null, false);
  // Temp field 0 starts with a fixed text value. ruleBlock_1 converts it to a string and uses it
  // as the result argument of dbGetResult.
  context.gtfs[0] = context.getGTFFormat(0).prepareTargetFieldData(context, "Global Temp Field", true, true, false, "HRA", null);

  context.gtfFormats[1] = new FieldFormat(203, 1, 0, -1, -1, false, -1, new FieldFormat.ValueLimiters(null, false, null, false), new FieldFormat.WSPadFlags(false, FieldFormat.WSProcType.PRESERVE, false, ' ', false, false), "", null, -1, null, false, null, -1, 6, null, false, null, false);
  // Temp field 1 is converted to a string and passed to dbQuery as its second argument.
  context.gtfs[1] = context.getGTFFormat(1).prepareTargetFieldData(context, "Global Temp Field", true, true, false, "liaison", null);

  context.gtfFormats[2] = new FieldFormat(0, 0, 0, -1, -1, false, -1, new FieldFormat.ValueLimiters(null, false, null, false), new FieldFormat.WSPadFlags(false, FieldFormat.WSProcType.PRESERVE, false, ' ', false, false), "", null, -1, null, false, null, -1, 6, null, false, null, false);
  context.gtfs[2] = context.getGTFFormat(2).prepareTargetFieldData(context, "Global Temp Field", true, true, false, "", null);

  context.gtfFormats[3] = new FieldFormat(203, 1, 0, -1, -1, false, -1, new FieldFormat.ValueLimiters(null, false, null, false), new FieldFormat.WSPadFlags(false, FieldFormat.WSProcType.PRESERVE, false, ' ', false, false), "", null, -1, null, false, null, -1, 6, null, false, null, false);
  // Temp field 3 holds the query text that ruleBlock_1 passes to dbQuery as its third argument.
  context.gtfs[3] = context.getGTFFormat(3).prepareTargetFieldData(context, "Global Temp Field", true, true, false, "select * from paystructure", null);

  context.gtfFormats[4] = new FieldFormat(0, 0, 0, -1, -1, false, -1, new FieldFormat.ValueLimiters(null, false, null, false), new FieldFormat.WSPadFlags(false, FieldFormat.WSProcType.PRESERVE, false, ' ', false, false), "", null, -1, null, false, null, -1, 6, null, false, null, false);
  context.gtfs[4] = context.getGTFFormat(4).prepareTargetFieldData(context, "Global Temp Field", true, true, false, "", null);

	}
	public static void createTransformBlocks() {
		// Root target group, at depth 2 of the xpath "TrainingASN_S|ASN_T". Each block's depth
		// equals the number of segments in its xpath.
		addBlock(new BlockBase( ) {
				                String xPath = "TrainingASN_S|ASN_T";
				                String name = "ASN_T";
				                public void start(IterationHierarchy iter, DiskBackedMap<CacheKey, Object> d, Context c, DiskBackedMap<CacheKey, MapTrace> t, Output o) {TransformUtil.startGroup(this, null, null, false, false, false, false, false, iter, t, o);}
				                public void end(Output o) { o.end();}
				                public String getName() { return name; }
				                public String getXpath() { return xPath; }
				                public int getNumber() { return 0; }
				                public int getDepth() { return 2; }
				                public boolean isMandatory() { return false; }
				        }, 0);

		// The remaining six blocks are added after the root, because their getParent calls resolve
		// through the blocks array.
		createTransformBlocks0();
	}

	public static void createTransformBlocks0() {
		addBlock(new BlockBase( ) {
				                String xPath = "TrainingASN_S|ASN_T|ASN";
				                String name = "ASN";
				                public void start(IterationHierarchy iter, DiskBackedMap<CacheKey, Object> d, Context c, DiskBackedMap<CacheKey, MapTrace> t, Output o) {TransformUtil.startGroup(this, null, null, false, false, false, false, false, iter, t, o);}
				                public void end(Output o) { o.end();}
				                public String getName() { return name; }
				                public String getXpath() { return xPath; }
				                public int getNumber() { return 1; }
				                public int getDepth() { return 3; }
				                public Block getParent() { return blocks[0];}
				                public boolean isMandatory() { return false; }
				        }, 1);
		addBlock(new BlockBase( ) {
				                String xPath = "TrainingASN_S|ASN_T|ASN|Organization";
				                String name = "Organization";
				                // Organization is the only group started with the fifth flag set
				                // to true, and it is also the only block that reports itself as
				                // mandatory.
				                public void start(IterationHierarchy iter, DiskBackedMap<CacheKey, Object> d, Context c, DiskBackedMap<CacheKey, MapTrace> t, Output o) {TransformUtil.startGroup(this, null, null, false, true, false, false, false, iter, t, o);}
				                public void end(Output o) { o.end();}
				                public String getName() { return name; }
				                public String getXpath() { return xPath; }
				                public int getNumber() { return 2; }
				                public int getDepth() { return 4; }
				                public Block getParent() { return blocks[1];}
				                public boolean isMandatory() { return true; }
				        }, 2);
		addBlock(new BlockBase( ) {
				                String xPath = "TrainingASN_S|ASN_T|ASN|Organization|Department";
				                String name = "Department";
				                public void start(IterationHierarchy iter, DiskBackedMap<CacheKey, Object> d, Context c, DiskBackedMap<CacheKey, MapTrace> t, Output o) {TransformUtil.startGroup(this, null, null, false, false, false, false, false, iter, t, o);}
				                public void end(Output o) { o.end();}
				                public String getName() { return name; }
				                public String getXpath() { return xPath; }
				                public int getNumber() { return 3; }
				                public int getDepth() { return 5; }
				                public Block getParent() { return blocks[2];}
				                public boolean isMandatory() { return false; }
				        }, 3);
		addBlock(new BlockBase( ) {
				                String xPath = "TrainingASN_S|ASN_T|ASN|Organization|Department|PayStructure";
				                String name = "PayStructure";
				                // PayStructure is a looping group. It repeats according to its
				                // loop control, not once per parent.
				                public void start(IterationHierarchy iter, DiskBackedMap<CacheKey, Object> d, Context c, DiskBackedMap<CacheKey, MapTrace> t, Output o) {TransformUtil.startLoopGroup(this, null, null, false, false, false, false, false, null, iter, t, o);}
				                public void end(Output o) { o.end();}
				                public String getName() { return name; }
				                public String getXpath() { return xPath; }
				                public int getNumber() { return 4; }
				                public int getDepth() { return 6; }
				                public Block getParent() { return blocks[3];}
				                
				                List<LoopingControl> loopControl;
				                // Loop control is built lazily on the first call and cached. It
				                // ties the loop to input block 1 with no extra associations, so
				                // inputBlocks1 must already be captured when this is first called.
				                public List<LoopingControl> getLoopControl() {
				                 if (loopControl != null) return loopControl;
				                 List<LoopingControl> loopingControl = new ArrayList<LoopingControl>();
				                 loopingControl.add(new LoopingControl(this, ListUtil.list(new LoopingControl.LoopingAssociation(inputBlocks1[1], Collections.EMPTY_LIST, 0)), 1, 0));
				                 loopControl = loopingControl;
				                 return loopingControl;
				        }
				                List<DependencyAnalyzer.Dependency> dependencies;
				                // PayStructure's only dependency is a looping association with the
				                // source ASN block, looked up by xpath through the input block
				                // map. The list is cached after the first call.
				                public List<DependencyAnalyzer.Dependency> getDependencies() {
				                if (dependencies != null) return dependencies;
				                List<DependencyAnalyzer.Dependency> deps = ListUtil.list(
				                        new DependencyAnalyzer.Dependency(inputBlocks1[inputBlockMap1.get("TrainingASN_S|ASN_S|ASN").intValue()], DependencyAnalyzer.DependencyType.LOOPING_ASSOCIATION, 0)
				                        );
				                dependencies = deps;
				                return deps;
				        }

				                public boolean isMandatory() { return false; }
				        }, 4);
		addBlock(new BlockBase( ) {
				                String xPath = "TrainingASN_S|ASN_T|ASN|Organization|Department|PayStructure|Salary";
				                String name = "Salary";
				// Formatting rules for the Salary element; populate runs every value, including
				// blank ones, through this format.
				FieldFormat format =  new FieldFormat(1, 2, 0, 10, 0, false, -1, new FieldFormat.ValueLimiters(null, false, null, false), new FieldFormat.WSPadFlags(false, FieldFormat.WSProcType.PRESERVE, false, ' ', true, false), "", null, 0, null, false, null, -1, 6, Integer.valueOf(0), true, null, false);
				
				                public void process(IterationHierarchy iter, DiskBackedMap<CacheKey, Object> d, Context c, DiskBackedMap<CacheKey, MapTrace> t, Output o) {TransformUtil.processField(this, true, true, false, 2, 1, false, false, FieldData.FieldType.element, false, null, false, iter, d, t, c, o);}
				
				                // Populates one Salary value for the current iteration. It reads
				                // the source through input block 3 into a ValueOutput, runs
				                // ruleBlock_0, formats the result, then emits or caches it. It
				                // ends by telling the context that this block has been processed
				                // for the cache key.
				                public void populate(IterationHierarchy iter, DiskBackedMap<CacheKey, Object> d, Context c, Object value, DiskBackedMap<CacheKey, MapTrace> t, Output o) {
				                        CacheKey cacheKey = iter.getKey(this, false);
				                        ValueOutput sourceVisitor = new ValueOutput();
				                        inputBlocks1[3].process(iter, c.getInputDataMap(0), c, c.getInputTraceMap(0), sourceVisitor);
				value = sourceVisitor.value;
				Object formattedValue;
				// The message key is derived from the iteration's cache key and this block's
				// logical record. It ties rule errors and formatting messages to this field.
				CacheKey.MessageKey key = ParserUtil.convertToMessageKey(cacheKey, getLogicalRecord(), false);
				Object obj = ruleBlock_0.f(c, key, false, value);
				// For blank rule output, the format's blank-value handling is tried first. If that
				// still yields null or blank text, the raw blank object is kept, so the blank
				// marker survives instead of an empty string.
				if (ParserUtil.isBlankTargetData(obj)) {
					formattedValue = format.prepareTargetFieldData(c, xPath, true, true, false, "", key, false);
					if (formattedValue == null || formattedValue instanceof String && StringUtil.isBlank((String)formattedValue))
					{
						formattedValue = obj;
					}
				}
				else {
					// A no-data result that is not specifically an empty string is formatted as
					// null. Any other result, including an empty-string marker, is formatted as it
					// is.
					formattedValue = format.prepareTargetFieldData(c, xPath, true, true, false, (ParserUtil.isNoData(obj) && !ParserUtil.isEmptyStringData(obj)) ? null : obj, key, false);
				}
				// With an Output, the value is written straight to the target stream; without one,
				// it is stored in the data map under the iteration's cache key so that later reads
				// can find it.
				if (o != null) {
					TransformUtil.outputValue(this, true, true, false, 2, 1, false, false, FieldData.FieldType.element, null, false, formattedValue, key, c, o, null);
				}
				else {
					d.put(cacheKey, formattedValue);
				}
				
				                        c.processBlock(this, cacheKey);
				                }

				                public FieldFormat getFieldFormat() { return format; }

				                List<DependencyAnalyzer.Dependency> dependencies;
				                // Salary depends on the EmpName source field, on HRA from the
				                // previous iteration, and on the ASN source loop. The list is
				                // built once and then cached.
				                public List<DependencyAnalyzer.Dependency> getDependencies() {
				                if (dependencies != null) return dependencies;
				                List<DependencyAnalyzer.Dependency> deps = ListUtil.list(
				                        new DependencyAnalyzer.Dependency(inputBlocks1[inputBlockMap1.get("TrainingASN_S|ASN_S|ASN|EmpName").intValue()], DependencyAnalyzer.DependencyType.SOURCE, 0)
				                        ,new DependencyAnalyzer.Dependency(blocks[6], DependencyAnalyzer.DependencyType.PREVIOUS_ITERATION)
				                        
				                        ,new DependencyAnalyzer.Dependency(inputBlocks1[inputBlockMap1.get("TrainingASN_S|ASN_S|ASN").intValue()], DependencyAnalyzer.DependencyType.SOURCE_LOOP, 0)
				                        );
				                dependencies = deps;
				                return deps;
				        }
				                
				                List<LoopingControl> loopControl;
				                // Field blocks inherit the loop control of their parent
				                // PayStructure, so they iterate in step with it.
				                public List<LoopingControl> getLoopControl() {
				                 if (loopControl != null) return loopControl;
				                 List<LoopingControl> loopingControl = new ArrayList<LoopingControl>();
				                 loopingControl.addAll(blocks[4].getLoopControl());
				                 loopControl = loopingControl;
				                 return loopingControl;
				        }
				
				                public String getName() { return name; }
				                public String getXpath() { return xPath; }
				                public int getNumber() { return 5; }
				                // Logical record equals the xpath and is used to build the message
				                // key in populate.
				                public String getLogicalRecord() { return "TrainingASN_S|ASN_T|ASN|Organization|Department|PayStructure|Salary"; }
				                public int getDepth() { return 7; }
				                public Block getParent() { return blocks[4];}
				                public boolean isMandatory() { return false; }
				        }, 5);
		addBlock(new BlockBase( ) {
				                String xPath = "TrainingASN_S|ASN_T|ASN|Organization|Department|PayStructure|HRA";
				                String name = "HRA";
				FieldFormat format =  new FieldFormat(1, 2, 0, 10, 10, false, -1, new FieldFormat.ValueLimiters(null, false, null, false), new FieldFormat.WSPadFlags(false, FieldFormat.WSProcType.PRESERVE, false, ' ', true, false), "", null, 0, null, false, null, -1, 6, Integer.valueOf(0), true, null, false);
				
				                public void process(IterationHierarchy iter, DiskBackedMap<CacheKey, Object> d, Context c, DiskBackedMap<CacheKey, MapTrace> t, Output o) {TransformUtil.processField(this, true, true, false, 2, 1, false, false, FieldData.FieldType.element, false, null, false, iter, d, t, c, o);}
				
				                // Same flow as Salary's populate, but the source is read through
				                // input block 2 and the value comes from ruleBlock_1.
				                public void populate(IterationHierarchy iter, DiskBackedMap<CacheKey, Object> d, Context c, Object value, DiskBackedMap<CacheKey, MapTrace> t, Output o) {
				                        CacheKey cacheKey = iter.getKey(this, false);
				                        ValueOutput sourceVisitor = new ValueOutput();
				                        inputBlocks1[2].process(iter, c.getInputDataMap(0), c, c.getInputTraceMap(0), sourceVisitor);
				value = sourceVisitor.value;
				Object formattedValue;
				CacheKey.MessageKey key = ParserUtil.convertToMessageKey(cacheKey, getLogicalRecord(), false);
				Object obj = ruleBlock_1.f(c, key, false, value);
				if (ParserUtil.isBlankTargetData(obj)) {
					formattedValue = format.prepareTargetFieldData(c, xPath, true, true, false, "", key, false);
					if (formattedValue == null || formattedValue instanceof String && StringUtil.isBlank((String)formattedValue))
					{
						formattedValue = obj;
					}
				}
				else {
					formattedValue = format.prepareTargetFieldData(c, xPath, true, true, false, (ParserUtil.isNoData(obj) && !ParserUtil.isEmptyStringData(obj)) ? null : obj, key, false);
				}
				if (o != null) {
					TransformUtil.outputValue(this, true, true, false, 2, 1, false, false, FieldData.FieldType.element, null, false, formattedValue, key, c, o, null);
				}
				else {
					d.put(cacheKey, formattedValue);
				}
				
				                        c.processBlock(this, cacheKey);
				                }

				                public FieldFormat getFieldFormat() { return format; }

				                List<DependencyAnalyzer.Dependency> dependencies;
				                // HRA depends on the EmpID source field, on Salary within the same
				                // iteration, and on the ASN source loop.
				                public List<DependencyAnalyzer.Dependency> getDependencies() {
				                if (dependencies != null) return dependencies;
				                List<DependencyAnalyzer.Dependency> deps = ListUtil.list(
				                        new DependencyAnalyzer.Dependency(inputBlocks1[inputBlockMap1.get("TrainingASN_S|ASN_S|ASN|EmpID").intValue()], DependencyAnalyzer.DependencyType.SOURCE, 0)
				                        ,new DependencyAnalyzer.Dependency(blocks[5], DependencyAnalyzer.DependencyType.SAME_ITERATION)
				                        
				                        ,new DependencyAnalyzer.Dependency(inputBlocks1[inputBlockMap1.get("TrainingASN_S|ASN_S|ASN").intValue()], DependencyAnalyzer.DependencyType.SOURCE_LOOP, 0)
				                        );
				                dependencies = deps;
				                return deps;
				        }
				                
				                List<LoopingControl> loopControl;
				                public List<LoopingControl> getLoopControl() {
				                 if (loopControl != null) return loopControl;
				                 List<LoopingControl> loopingControl = new ArrayList<LoopingControl>();
				                 loopingControl.addAll(blocks[4].getLoopControl());
				                 loopControl = loopingControl;
				                 return loopingControl;
				        }
				
				                public String getName() { return name; }
				                public String getXpath() { return xPath; }
				                public int getNumber() { return 6; }
				                public String getLogicalRecord() { return "TrainingASN_S|ASN_T|ASN|Organization|Department|PayStructure|HRA"; }
				                public int getDepth() { return 7; }
				                public Block getParent() { return blocks[4];}
				                public boolean isMandatory() { return false; }
				        }, 6);
	}
	protected static void addBlock(Block block, int index) {

		// Slots are overwritten without any check, so the index passed here alone decides where a
		// block lands.
		blocks[index] = block;
	}
	public void parse() {
	}

	public void setLoader(IDataLoader loader) {
	}
	public Object getProperty(String key) {
		return info.getProperty(key);
	}
	public java.util.Map<String, Object> getProperties() {
		return info.getProperties();
	}
	/**
	 * Rule for Salary. It clears the map-error flag, so an error from an earlier rule does not
	 * leak into this one. It then converts a fixed string through the context's converter, returns
	 * the text held in toReturn, or returns null once the error flag is set.
	 */
	private static final F4<Context, CacheKey.MessageKey, Boolean, Object, Object> ruleBlock_0 =  new F4<Context, CacheKey.MessageKey, Boolean, Object, Object>() {

		public Object f(Context context, CacheKey.MessageKey key, Boolean viewMessages, Object input) {
			context.setMapError(false);
			String toReturn = "";
			try {

				String TrainGet_Mail_ID_op_Expr_op_Expr_val_= "";
				TrainGet_Mail_ID_op_Expr_op_Expr_val_ = context.getNewConverter().toString("mssqlTestDb");

			} catch (java.lang.Exception exception) {
				// Exceptions are reported against the Salary target and its EmpName source, with
				// the rule input as the logged input value.
				logMessage(exception, context, "TrainingASN_S|ASN_T|ASN|Organization|Department|PayStructure|Salary", new String[] { "TrainingASN_S|ASN_S|ASN|EmpName" }, toReturn, new Object[] { input }, false, key, viewMessages);
			}
			if (context.getMapError())
			{
				return null;

			}
			return toReturn;
		}};
		/**
		 * Rule for HRA. It queries the database through the "dbhandle" handle, moves to the next
		 * row, selects index 3, and returns the result named by temp field 0. Each call repeats
		 * the whole query sequence.
		 */
		private static final F4<Context, CacheKey.MessageKey, Boolean, Object, Object> ruleBlock_1 =  new F4<Context, CacheKey.MessageKey, Boolean, Object, Object>() {

			public Object f(Context context, CacheKey.MessageKey key, Boolean viewMessages, Object input) {
				context.setMapError(false);
				String toReturn = "";
				try {

					// The query and cursor calls must run in this order: query, move, index, then
					// get result. Each call passes the message key, so database errors are tied to
					// this field.
					context.dbQuery("dbhandle", context.getNewConverter().toString(context.gtfs[1]), context.getNewConverter().toString(context.gtfs[3]), key);
					context.dbMoveNext("dbhandle", key);
					context.dbIndex("dbhandle", 3, key);
					// A non-String result makes the cast throw, and that exception is then handled
					// by logMessage below.
					toReturn = (String)context.dbGetResult("dbhandle", context.getNewConverter().toString(context.gtfs[0]), key);

				} catch (java.lang.Exception exception) {
					logMessage(exception, context, "TrainingASN_S|ASN_T|ASN|Organization|Department|PayStructure|HRA", new String[] { "TrainingASN_S|ASN_S|ASN|EmpID" }, toReturn, new Object[] { input }, false, key, viewMessages);
				}
				// When logMessage flags a map error, null is returned instead of the partial
				// result.
				if (context.getMapError())
				{
					return null;

				}
				return toReturn;
			}};
			/**
			 * Turns a rule exception into a context message. A RuntimeMessageException tagged
			 * FATAL is rethrown and stops the transform. ERROR-tagged ones and all other
			 * exceptions set the map-error flag with severity 10. Remaining tagged messages get
			 * severity 11 and leave the flag unchanged.
			 */
			private static void logMessage(java.lang.Exception exception, Context context, String xpath, String[] sources, Object value, Object[] inputValues, boolean include, CacheKey.MessageKey key, boolean viewMessages) {
				int severity = -1;
				if (exception instanceof RuntimeMessageException) {
					MessageInfo messageInfo = ((RuntimeMessageException)exception).getInfo();
					if (messageInfo.includesTag(Tag.FATAL)) {
						throw (RuntimeMessageException)exception;
					}
					if (messageInfo.includesTag(Tag.ERROR)) {
						context.setMapError(true);
						if (severity == -1)
						{
							severity = 10;
						}

					}
					else
						if (severity == -1)
						{
							severity = 11;
						}

				}
				else {
					context.setMapError(true);
					if (severity == -1)
					{
						severity = 10;
					}

				}
				// The original exception travels with the message under the "exception" key.
				Map<Object, Object> additionalInfo = new HashMap<Object, Object>();
				additionalInfo.put("exception", exception);
				// When viewMessages is true, each input value and the output value are replaced
				// with a fixed mask. This overwrites the caller's inputValues array in place.
				if (viewMessages) {
					if (inputValues != null) {
						for (int x = 0; x < inputValues.length; x++) {
							inputValues[x] = "XXXXXXXX";
						}

					}
					value = "XXXXXXXX";
				}
				// Once a map error is set, the message carries a null value instead of the output
				// value.
				context.addMessage(severity, xpath, sources, inputValues, context.getMapError()?null:value, additionalInfo, key);
			}

		}
