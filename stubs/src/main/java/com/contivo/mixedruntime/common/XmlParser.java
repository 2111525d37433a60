// Stands in for the Contivo mixed runtime: reads an XML source into its data map, block by block.
package com.contivo.mixedruntime.common;

import com.contivo.mixedruntime.model.Block;
import com.contivo.mixedruntime.model.DiskBackedMap;
import com.contivo.mixedruntime.model.InputBlock;
import com.contivo.mixedruntime.model.ParserUtil;
import com.contivo.mixedruntime.model.ValueOutput;
import com.contivo.transform.MapTrace;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class XmlParser implements InputParser
{
  private final XmlPullParser parser;
  private final Map<String, Integer> blockMap;
  private final InputBlock[] blocks;
  private DiskBackedMap<CacheKey, Object> dataMap;
  private DiskBackedMap<CacheKey, MapTrace> traceMap;
  private Context context;
  private InputStream input;
  private String encoding;
  private String text;

  public XmlParser(XmlPullParser parser, Map<String, Integer> blockMap, InputBlock[] blocks,
                   DiskBackedMap<CacheKey, Object> dataMap, DiskBackedMap<CacheKey, MapTrace> traceMap,
                   boolean option, String option2, long idleTimeout)
  {
    this.parser = parser;
    this.blockMap = blockMap;
    this.blocks = blocks;
    this.dataMap = dataMap;
    this.traceMap = traceMap;
  }

  public void setInput(InputStream input, String encoding)
  {
    this.input = input;
    this.encoding = encoding;
  }

  public boolean hasInput()
  {
    return input != null;
  }

  public void setContext(Context context)
  {
    this.context = context;
  }

  public void resetMaps(DiskBackedMap<CacheKey, Object> dataMap, DiskBackedMap<CacheKey, MapTrace> traceMap,
                        DiskBackedMap<CacheKey, Object> extraDataMap)
  {
    this.dataMap = dataMap;
    this.traceMap = traceMap;
  }

  public String getCurrNodeName()
  {
    return parser.getName();
  }

  public String getCurrText()
  {
    return text;
  }

  public void parse() throws Exception
  {
    parser.setInput(input, encoding);
    String root = blocks[0].getXpath().substring(0, blocks[0].getXpath().indexOf('|'));
    IterationList position = new IterationList();
    // for each open block, the looping child whose index is last in the position
    Map<Block, Block> loops = new HashMap<Block, Block>();
    InputBlock current = null;
    for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
    {
      if (context.isTerminated())
      {
        throw new ParserUtil.InputTerminated();
      }
      if (event == XmlPullParser.START_TAG)
      {
        Integer number = blockMap.get((current == null ? root : current.getXpath()) + "|" + parser.getName());
        if (number == null)
        {
          for (int depth = 1; depth > 0;)
          {
            event = parser.next();
            depth += event == XmlPullParser.START_TAG ? 1 : event == XmlPullParser.END_TAG ? -1 : 0;
          }
          continue;
        }
        current = blocks[number];
        if (current.isLooping())
        {
          Block previous = loops.put(current.getParent(), current);
          if (previous == current)
          {
            position.addIndex(position.removeLastIndex() + 1);
          }
          else
          {
            if (previous != null)
            {
              position.removeLastIndex();
            }
            position.addIndex(0);
          }
        }
        if (current.getFieldFormat() != null)
        {
          text = parser.nextText();
        }
        current.populate(position, dataMap, context, this, traceMap);
        if (current.getFieldFormat() != null)
        {
          current = close(current, position, loops);
        }
      }
      else if (event == XmlPullParser.END_TAG)
      {
        current = close(current, position, loops);
      }
    }
    // the source root's own check that the document was one of its kind
    blocks[0].start(position, dataMap, context, traceMap, new ValueOutput());
  }

  // ends the loops of the block's children and finishes it; gives its parent
  private InputBlock close(InputBlock block, IterationList position, Map<Block, Block> loops)
  {
    if (loops.remove(block) != null)
    {
      position.removeLastIndex();
    }
    for (InputBlock child : blocks)
    {
      if (child.getParent() == block && child.isLooping())
      {
        child.endLoop(position, dataMap, this, context);
      }
    }
    block.finish(position, dataMap, traceMap, context, this);
    return (InputBlock)block.getParent();
  }
}
