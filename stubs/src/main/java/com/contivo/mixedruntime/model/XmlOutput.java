// Stands in for the Contivo mixed runtime: writes a target document as XML when it is closed.
package com.contivo.mixedruntime.model;

import com.contivo.mixedruntime.common.NodeData;

import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XmlOutput extends OutputValue
{
  private final OutputStream out;
  private final String encoding;
  private final Document document;
  private final Deque<Node> open = new ArrayDeque<Node>();

  public XmlOutput(OutputStream out, String encoding) throws Exception
  {
    this.out = out;
    this.encoding = encoding;
    document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    open.push(document);
  }

  public void start(NodeData node)
  {
    open.push(open.peek().appendChild(document.createElement(node.getName())));
  }

  public void value(NodeData node, Object value)
  {
    if (!ParserUtil.isBlankTargetData(value))
    {
      open.peek().appendChild(document.createElement(node.getName())).setTextContent(value.toString());
      hasData = true;
    }
  }

  // keeps the element when it has data or is forced, else drops it
  public void end()
  {
    Node element = open.pop();
    if (hasData || forceOutput)
    {
      hasData = true;
    }
    else
    {
      open.peek().removeChild(element);
    }
  }

  public void close() throws Exception
  {
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    transformer.transform(new DOMSource(document), new StreamResult(out));
    out.flush();
  }
}
