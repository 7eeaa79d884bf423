/**
 * The description of a geometry dump.
 */
public class Description {
    public String text;
    /**
     * Keep the text of the node.
     */
    public void parse(DumpNode n, String[] replace) {
        text=n.getText();
    }
}
