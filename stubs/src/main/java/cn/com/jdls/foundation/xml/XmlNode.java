// Stand-in for the foundation framework (in no registry): one element of a parsed XML fragment.
package cn.com.jdls.foundation.xml;

import java.io.StringWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlNode {

    private Element element;

    public XmlNode(Element element) {
        this.element = element;
    }

    /** 属性值,没有该属性时为空串 */
    public String getAttribute(String name) {
        return element.getAttribute(name);
    }

    /** 元素内容:只有文本时为文本,有子元素时为其子节点的xml */
    public String getValueStr() {
        if (element.getElementsByTagName("*").getLength() == 0) {
            return element.getTextContent();
        }
        StringBuffer sb = new StringBuffer();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            sb.append(toXml(children.item(i)));
        }
        return sb.toString();
    }

    /** 元素本身的xml */
    public String toString() {
        return toXml(element);
    }

    private static String toXml(Node node) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
