/**
 * A parsed geometry dump.
 */
public class DumpDocument {
    public DumpNode root;
    public DumpDocument(DumpNode root) {
        this.root=root;
    }
    /**
     * Return the first child of the given name, or null.
     */
    public static DumpNode findChild(DumpNode n, String name) {
        DumpNode[] a=findChildren(n,name);
        return a.length>0 ? a[0] : null;
    }
    public static DumpNode[] findChildren(DumpNode n, String name) {
        return n.getChildren(name);
    }
    public static String getAttribute(DumpNode n, String name) {
        return n.getAttribute(name);
    }
    public static double getDouble(DumpNode n, String name) {
        return Double.parseDouble(n.getAttribute(name));
    }
}
