// Stand-in for the foundation framework (in no registry): finds elements in an XML fragment with the JDK's parser.
package cn.com.jdls.foundation.util;

import cn.com.jdls.foundation.xml.XmlNode;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlUtil {

    /** 片段中该名称的所有元素,按文档顺序;片段无法解析时为空数组 */
    public static XmlNode[] getElementNodeList(String xml, String name) {
        try {
            //片段可有多个顶层元素,包一层根
            NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader("<root>" + xml + "</root>"))).getElementsByTagName(name);
            XmlNode[] nodes = new XmlNode[list.getLength()];
            for (int i = 0; i < nodes.length; i++) {
                nodes[i] = new XmlNode((Element) list.item(i));
            }
            return nodes;
        } catch (Exception ex) {
            return new XmlNode[0];
        }
    }

    /** 第一个该名称的元素,没有时为null */
    public static XmlNode getFirstElementNode(String xml, String name) {
        XmlNode[] nodes = getElementNodeList(xml, name);
        return nodes.length > 0 ? nodes[0] : null;
    }
}
