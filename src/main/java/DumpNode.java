import java.util.Vector;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element of a geometry dump.
 */
public class DumpNode {
    public Element element;
    public DumpNode(Element element) {
        this.element=element;
    }
    /**
     * Return the value of the attribute, or null if the node has none.
     */
    public String getAttribute(String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
    public boolean hasAttribute(String name) {
        return element.hasAttribute(name);
    }
    /**
     * Return the text inside the node, without leading and trailing white space.
     */
    public String getText() {
        return element.getTextContent().trim();
    }
    /**
     * Return the child elements of the given name, in document order.
     */
    public DumpNode[] getChildren(String name) {
        Vector v=new Vector();
        for (Node c=element.getFirstChild();c!=null;c=c.getNextSibling()) {
            if (c instanceof Element && name.equals(c.getNodeName()))
                v.addElement(new DumpNode((Element)c));
        }
        DumpNode[] a=new DumpNode[v.size()];
        v.copyInto(a);
        return a;
    }
}
