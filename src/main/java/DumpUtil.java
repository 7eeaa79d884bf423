import java.awt.Color;
import java.io.BufferedReader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;
import javax.xml.parsers.DocumentBuilderFactory;
import org.xml.sax.InputSource;

public class DumpUtil {
    /**
     * Parse an XML document. Return null if it is not well formed.
     */
    public static DumpDocument parseDocument(BufferedReader r) {
        try {
            return new DumpDocument(new DumpNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(r)).getDocumentElement()));
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Read the numbers in the texts of the named children, a row a child.
     * Return null if there are none or one is not a number.
     */
    private static double[][] readNumbers(DumpNode parent, String name) {
        String[][] rows=GeometryDumpParser.readTokenRows(parent,name,null);
        if (rows==null)
            return null;
        double[][] a=new double[rows.length][];
        try {
            for (int i=0;i<rows.length;i++) {
                a[i]=new double[rows[i].length];
                for (int j=0;j<rows[i].length;j++)
                    a[i][j]=Double.parseDouble(rows[i][j]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return a;
    }
    /**
     * Read the named children as points "x y z". Return null if there are none or one is not a number.
     */
    public static Point[] readPoints(DumpNode parent, String name, String[] replace) {
        double[][] a=readNumbers(parent,name);
        if (a==null)
            return null;
        Point[] p=new Point[a.length];
        for (int i=0;i<a.length;i++)
            p[i]=new Point(a[i]);
        return p;
    }
    /**
     * Read the named children as index lists "i j k", counted from 0.
     * Return null if there are none or one is not a number.
     */
    public static ElementDef[] readElements(DumpNode parent, String name, String[] replace) {
        double[][] a=readNumbers(parent,name);
        if (a==null)
            return null;
        ElementDef[] e=new ElementDef[a.length];
        for (int i=0;i<a.length;i++) {
            e[i]=new ElementDef(a[i].length);
            for (int j=0;j<a[i].length;j++)
                e[i].set(j,(int)a[i][j]);
        }
        return e;
    }
    /**
     * Read the first named child as a colour "r g b" (0-255), or null.
     */
    public static Color parseColor(DumpNode parent, String name) {
        Color[] c=parseColors(parent,name);
        return c==null ? null : c[0];
    }
    /**
     * Read every named child as a colour "r g b" (0-255). Return null if there are none.
     */
    public static Color[] parseColors(DumpNode parent, String name) {
        double[][] a=readNumbers(parent,name);
        if (a==null)
            return null;
        Color[] c=new Color[a.length];
        for (int i=0;i<a.length;i++)
            c[i]=new Color((int)a[i][0],(int)a[i][1],(int)a[i][2]);
        return c;
    }
    /**
     * Split s at the separator and at white space, leaving out empty tokens.
     */
    public static String[] splitTokens(String s, char separator) {
        StringTokenizer st=new StringTokenizer(s,separator+" \t\r\n");
        String[] a=new String[st.countTokens()];
        for (int i=0;i<a.length;i++)
            a[i]=st.nextToken();
        return a;
    }
    /**
     * Set order[0..n) to the indices of the first n values, by ascending value.
     */
    public static void sortIndices(int n, final double[] values, int[] order) {
        Integer[] a=new Integer[n];
        for (int i=0;i<n;i++)
            a[i]=Integer.valueOf(i);
        Arrays.sort(a,new Comparator() {
            public int compare(Object x, Object y) {
                return Double.compare(values[((Integer)x).intValue()],values[((Integer)y).intValue()]);
            }
        });
        for (int i=0;i<n;i++)
            order[i]=a[i].intValue();
    }
}
