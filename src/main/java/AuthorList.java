/**
 * The authors of a geometry dump.
 */
public class AuthorList {
    public String[] names;
    /**
     * Keep the texts of the author children.
     */
    public void parse(DumpNode n) {
        DumpNode[] a=n.getChildren("author");
        names=new String[a.length];
        for (int i=0;i<a.length;i++)
            names[i]=a[i].getText();
    }
}
