/*
 * Builds Geometry objects from a parsed dump document tree, one for each "geometry" child of a
 * "geometries" element. readModels parses a BufferedReader into a DumpDocument and passes it to
 * parseGeometries. parseGeometries copies the document title onto each geometry, and the authors
 * and description when they are present. It then reads each geometry's optional pointSet, lineSet,
 * faceSet and vectorField sections, in that order. parseShowFlag turns display attributes into
 * tri-state ints, and parseLabelAttributes builds a six-slot ElementDef of label settings that
 * each section stores under its own slot.
 */
import java.awt.Color;
import java.io.BufferedReader;

/**
 * readModels is the GeometryParser entry point, and the static helpers can also be called directly
 * on an already parsed DumpDocument.
 */
public class GeometryDumpParser implements GeometryParser {
    /**
     * Slot meanings in the returned ElementDef: 0 x offset, 1 y offset, 2 horizontal alignment, 3
     * vertical alignment, 4 font, 5 visibility. It returns null for a null node, so callers can
     * pass a findChild result straight in. For example, visible="hide" with horAlign="center" and
     * no offsets gives slot 5 = 0 and slot 2 = 1, with slots 0 and 1 left unset.
     */
    public static ElementDef parseLabelAttributes(DumpNode n) {
        if (n==null)
            return null;
        ElementDef node=new ElementDef(6);
        String s;
        s=n.getAttribute("visible");
        // Only "hide", in any case, gives 0. A missing attribute or any other value makes the
        // label visible (1).
        if (s!=null && "hide".equalsIgnoreCase(s)) {
            node.set(5,0);
        } else {
            node.set(5,1);
        }
        s=n.getAttribute("horAlign");
        // A missing attribute or "head" gives 0. An unrecognised value sets nothing, so slot 2
        // keeps whatever ElementDef(6) starts with; the same holds for the vertical alignment and
        // font chains below.
        if (s==null || "head".equalsIgnoreCase(s)) {
            node.set(2,0);
        } else if ("center".equalsIgnoreCase(s)) {
            node.set(2,1);
        } else if ("tail".equalsIgnoreCase(s)) {
            node.set(2,2);
        }
        s=n.getAttribute("verAlign");
        if (s==null || "base".equalsIgnoreCase(s)) {
            node.set(3,0);
        } else if ("middle".equalsIgnoreCase(s)) {
            node.set(3,1);
        } else if ("top".equalsIgnoreCase(s)) {
            node.set(3,2);
        }
        s=n.getAttribute("font");
        // The font codes are text 0, fixed 1, menu 2, header2 3 and header4 4. Note that menu is 2
        // even though it is tested after the header values.
        if (s==null || "text".equalsIgnoreCase(s)) {
            node.set(4,0);
        } else if ("fixed".equalsIgnoreCase(s)) {
            node.set(4,1);
        } else if ("header2".equalsIgnoreCase(s)) {
            node.set(4,3);
        } else if ("header4".equalsIgnoreCase(s)) {
            node.set(4,4);
        } else if ("menu".equalsIgnoreCase(s)) {
            node.set(4,2);
        } else if (s==null) {
            node.set(4,0);
        }
        // The offsets come from the text of child elements, not from attributes. A child with null
        // or non-integer text lands in the catch, because Integer.parseInt throws
        // NumberFormatException for both.
        try {
            DumpNode x;
            x=DumpDocument.findChild(n,"xOffset");
            if (x!=null) {
                node.set(0,Integer.parseInt(x.getText()));
            }
            x=DumpDocument.findChild(n,"yOffset");
            if (x!=null) {
                node.set(1,Integer.parseInt(x.getText()));
            }
        } catch (NumberFormatException e) {
            // The whole label definition is dropped, not only the bad offset. Each caller then
            // skips setting that label attribute and keeps its visibility flag unchanged.
            return null;
        }
        return node;
    }
    /**
     * Returns one token row for each child called name, or null when there are no such children. A
     * child whose text is null leaves its row null. For example, the text "1.0 2.0 3.0" becomes
     * the row {"1.0","2.0","3.0"} when DumpUtil.splitTokens splits on the space character.
     */
    public static String[][] readTokenRows(DumpNode parent, String name, String[] replace) {
        DumpNode[] rows;
        rows=DumpDocument.findChildren(parent,name);
        if (rows==null || rows.length==0)
            return null;
        String a[][]=new String[rows.length][];
        for (int i=0;i<rows.length;i++) {
            String s=rows[i].getText();
            if (s!=null) {
                String tokens[]=DumpUtil.splitTokens(s,' ');
                a[i]=new String[tokens.length];
                for (int j=0;j<tokens.length;j++) {
                    a[i][j]=tokens[j];
                }
            }
        }
        return a;
    }
    /**
     * Parse a "show" flag. Return -1, if s is null, 1, if s equals "show", and 0 otherwise.
     */
    public static int parseShowFlag(String s) {
        // The comparison ignores case, so "SHOW" also yields 1. Callers use !=0 for settings that
        // default to on when the attribute is absent, and ==1 for settings that default to off.
        if (s==null) {
            return -1;
        } else if (s.equalsIgnoreCase("show")) {
            return 1;
        } else {
            return 0;
        }
    }
    /**
     * Returns null for a null reader or when DumpUtil.parseDocument yields no document. Otherwise
     * the result is exactly what parseGeometries returns.
     */
    public final Geometry[] readModels(BufferedReader r) {
        if (r==null)
            return null;
        DumpDocument doc=DumpUtil.parseDocument(r);
        if (doc==null)
            return null;
        return parseGeometries(doc);
    }
    /**
     * Returns null when the root is missing, when there is no "geometries" element, when that
     * element has no "geometry" children, or when any pointSet lacks a dim attribute. A
     * non-integer dim is not caught here and propagates a NumberFormatException.
     */
    public static Geometry[] parseGeometries(DumpDocument doc) {
        Geometry[] geometries=null;
        String type=null,version=null,title=null;
        AuthorList authorList=null;
        Description description=null;
        DumpNode r,n,n3,n4;
        DumpNode[] n2,vectorFields;
        // This array is passed to readPoints, readElements and readTokenRows for the point, line
        // and face rows. Normals, neighbours, edges, textures and vectors are read with null
        // instead.
        String[] replace={"tag","name"};
        r=doc.root;
        if (r==null)
            return null;
        n=DumpDocument.findChild(r,"version");
        // A document without a version element gets the defaults "0.0" and "dump". With a version
        // element, both the text and the type attribute may still be null.
        if (n==null) {
            version="0.0";
            type="dump";
        } else {
            version=n.getText();
            type=n.getAttribute("type");
        }
        title=DumpDocument.getAttribute(r,"title");
        n=DumpDocument.findChild(r,"authors");
        if (n!=null) {
            // One AuthorList and one Description instance are assigned by reference to every
            // geometry. A change made through one geometry's authors or description is therefore
            // seen by all of them.
            authorList=new AuthorList();
            authorList.parse(n);
        }
        n=DumpDocument.findChild(r,"description");
        if (n!=null) {
            description=new Description();
            description.parse(n,null);
        }
        n=DumpDocument.findChild(r,"geometries");
        if (n!=null) {
            n2=DumpDocument.findChildren(n,"geometry");
            // Returning here also drops the title, authors and description that were already
            // parsed.
            if (n2==null || n2.length==0)
                return null;
            geometries=new Geometry[n2.length];
            for (int i=0;i<n2.length;i++) {
                Geometry g=new Geometry();
                if (authorList!=null)
                    g.authors=authorList;
                if (description!=null)
                    g.description=description;
                geometries[i]=g;
                g.title=title;
                g.setName(n2[i].getAttribute("name"));
                // A missing visible attribute gives -1 and so leaves the geometry visible. Only an
                // explicit value other than "show" hides it.
                g.setVisible(parseShowFlag(n2[i].getAttribute("visible"))!=0);
                // Only the first labelAtt child is used, stored under label slot 5. The other
                // sections use slot 0 for points, 1 for edges, 2 for lines and 3 for faces.
                DumpNode[] labelAtts=n2[i].getChildren("labelAtt");
                if (labelAtts!=null && labelAtts.length>0 && labelAtts[0]!=null) {
                    ElementDef node=parseLabelAttributes(labelAtts[0]);
                    if (node!=null) {
                        g.setLabelAttribute(5,node);
                        g.labelVisible=node.get(5)==1;
                    }
                }
                int dim=0;
                double thickness=0;
                n3=DumpDocument.findChild(n2[i],"pointSet");
                if (n3!=null) {
                    String s;
                    s=n3.getAttribute("dim");
                    // A pointSet without dim aborts the whole parse. Geometries already built in
                    // earlier iterations are discarded as well.
                    if (s==null) {
                        return null;
                    }
                    dim=Integer.parseInt(s);
                    g.setDimension(dim);
                    g.setPointsShown(parseShowFlag(n3.getAttribute("point"))!=0);
                    g.pointNormals=parseShowFlag(n3.getAttribute("normal"))==1;
                    g.pointNormalArrows=parseShowFlag(n3.getAttribute("normalArrow"))==1;
                    g.pointColorsEnabled=parseShowFlag(n3.getAttribute("color"))==1;
                    // The lineSet and faceSet sections below call setKind again with 32 and 33.
                    // The final kind therefore reflects the last of the three sections that is
                    // present.
                    g.setKind(30);
                    n4=DumpDocument.findChild(n3,"points");
                    if (n4!=null) {
                        Point[] p;
                        // When points parse, the dimension is reset from the first point, which
                        // overrides the dim attribute. Otherwise the code falls back to raw "pf"
                        // token rows.
                        p=DumpUtil.readPoints(n4,"p",replace);
                        if (p!=null) {
                            g.setDimension(p[0].getDimension());
                            g.setPointCount(p.length);
                            g.setPoints(p);
                        } else {
                            String tokens[][];
                            tokens=readTokenRows(n4,"pf",replace);
                            if (tokens!=null) {
                                // The dimension is the token count of the first row. For example,
                                // a first row "0 1 2" gives dimension 3, and five pf rows give a
                                // point count of 5.
                                g.setDimension(tokens[0].length);
                                g.setPointCount(tokens.length);
                                g.setPointTokens(tokens);
                            }
                        }
                        // The hasAttribute guard leaves the geometry's existing pointThickness
                        // untouched when the attribute is absent, rather than overwriting it with
                        // a default from getDouble.
                        if (n4.hasAttribute("thickness")) {
                            g.pointThickness=DumpDocument.getDouble(n4,"thickness");
                        }
                        Color c;
                        c=DumpUtil.parseColor(n4,"color");
                        if (c!=null)
                            g.pointColor=c;
                        c=DumpUtil.parseColor(n4,"colorTag");
                        if (c!=null)
                            g.pointColorTag=c;
                        // findChild may return null, which parseLabelAttributes passes back as
                        // null. No separate presence check is needed before setting label slot 0.
                        ElementDef node=parseLabelAttributes(DumpDocument.findChild(n4,"labelAtt"));
                        if (node!=null) {
                            g.setLabelAttribute(0,node);
                            g.vertexLabelVisible=node.get(5)==1;
                        }
                    }
                    n4=DumpDocument.findChild(n3,"colors");
                    if (n4!=null) {
                        Color[] c=DumpUtil.parseColors(n4,"c");
                        if (c!=null)
                            g.setPointColors(c);
                    }
                    n4=DumpDocument.findChild(n3,"normals");
                    if (n4!=null) {
                        Point[] p;
                        p=DumpUtil.readPoints(n4,"n",null);
                        if (p!=null) {
                            g.setPointNormals(p);
                        }
                        if (n4.hasAttribute("thickness")) {
                            g.setPointNormalThickness(DumpDocument.getDouble(n4,"thickness"));
                        }
                        if (n4.hasAttribute("length")) {
                            g.pointNormalLength=DumpDocument.getDouble(n4,"length");
                        }
                        Color c;
                        c=DumpUtil.parseColor(n4,"color");
                        if (c!=null)
                            g.pointNormalColor=c;
                    }
                    n4=DumpDocument.findChild(n3,"textures");
                    if (n4!=null) {
                        Point[] p;
                        // The texture flag is read from the pointSet element, not the textures
                        // element, and only when a textures child exists. A later faceSet
                        // overwrites textureEnabled.
                        g.textureEnabled=parseShowFlag(n3.getAttribute("texture"))==1;
                        String ss;
                        ss=n4.getAttribute("type");
                        if (ss!=null && ss.equals("image")) {
                        }
                        p=DumpUtil.readPoints(n4,"t",null);
                        if (p!=null) {
                            g.setTextures(p);
                        }
                        n4=DumpDocument.findChild(n4,"image");
                        if (n4!=null) {
                            String imageName=n4.getText();
                            if (imageName!=null) {
                                ss=n4.getAttribute("repeat");
                                if (ss!=null && !"no".equals(ss)) {
                                }
                            }
                        }
                    }
                }
                // Line display flags use the same tri-state convention. Only the line attribute
                // defaults to shown when absent.
                n3=DumpDocument.findChild(n2[i],"lineSet");
                if (n3!=null) {
                    g.lineStartArrow=parseShowFlag(n3.getAttribute("startArrow"))==1;
                    g.lineArrow=parseShowFlag(n3.getAttribute("arrow"))==1;
                    g.linesShown=parseShowFlag(n3.getAttribute("line"))!=0;
                    g.lineNormals=parseShowFlag(n3.getAttribute("normal"))==1;
                    g.lineNormalArrows=parseShowFlag(n3.getAttribute("normalArrow"))==1;
                    g.lineColorsEnabled=parseShowFlag(n3.getAttribute("color"))==1;
                    g.setKind(32);
                    n4=DumpDocument.findChild(n3,"lines");
                    if (n4!=null) {
                        ElementDef[] e;
                        e=DumpUtil.readElements(n4,"l",replace);
                        if (e!=null) {
                            // The line index is set to -1 before the count and the line rows are
                            // stored. The faceSet section follows the same order with
                            // setFaceIndex.
                            g.setLineIndex(-1);
                            g.setLineCount(e.length);
                            g.setLines(e);
                        }
                        if (n4.hasAttribute("thickness")) {
                            g.setLineThickness(DumpDocument.getDouble(n4,"thickness"));
                        }
                        Color c;
                        c=DumpUtil.parseColor(n4,"color");
                        if (c!=null)
                            g.lineColor=c;
                        c=DumpUtil.parseColor(n4,"colorTag");
                        if (c!=null)
                            g.lineColorTag=c;
                        // The line labels go to slot 2, and their visibility is taken from slot 5
                        // of the parsed label definition.
                        ElementDef node=parseLabelAttributes(DumpDocument.findChild(n4,"labelAtt"));
                        if (node!=null) {
                            g.setLabelAttribute(2,node);
                            g.lineLabelVisible=node.get(5)==1;
                        }
                    }
                    n4=DumpDocument.findChild(n3,"colors");
                    if (n4!=null) {
                        Color c[];
                        c=DumpUtil.parseColors(n4,"c");
                        if (c!=null)
                            g.setLineColors(c);
                    }
                    n4=DumpDocument.findChild(n3,"normals");
                    if (n4!=null) {
                        Point[] p;
                        p=DumpUtil.readPoints(n4,"n",null);
                        if (p!=null) {
                            g.setLineNormals(p);
                        }
                        if (n4.hasAttribute("thickness")) {
                            g.setLineNormalThickness(DumpDocument.getDouble(n4,"thickness"));
                        }
                        if (n4.hasAttribute("length")) {
                            g.lineNormalLength=DumpDocument.getDouble(n4,"length");
                        }
                        Color c;
                        c=DumpUtil.parseColor(n4,"color");
                        if (c!=null)
                            g.lineNormalColor=c;
                    }
                }
                n3=DumpDocument.findChild(n2[i],"faceSet");
                if (n3!=null) {
                    boolean backface=false;
                    // face, edge and backface default to on when absent. All the other faceSet
                    // flags default to off.
                    g.faceFlag=parseShowFlag(n3.getAttribute("face"))!=0;
                    g.setEdgesShown(parseShowFlag(n3.getAttribute("edge"))!=0);
                    g.faceNormals=parseShowFlag(n3.getAttribute("normal"))==1;
                    g.faceNormalArrows=parseShowFlag(n3.getAttribute("normalArrow"))==1;
                    g.faceColorsEnabled=parseShowFlag(n3.getAttribute("color"))==1;
                    g.faceBackGlobalColorEnabled=parseShowFlag(n3.getAttribute("colorBackGlobal"))==1;
                    g.faceBackLocalColorEnabled=parseShowFlag(n3.getAttribute("colorBackLocal"))==1;
                    // Both texture flags come from the same attribute. This overwrites any
                    // textureEnabled value set earlier from the pointSet.
                    g.textureEnabled=parseShowFlag(n3.getAttribute("texture"))==1;
                    g.faceTextureEnabled=parseShowFlag(n3.getAttribute("texture"))==1;
                    // The local backface value is kept because it decides below whether default
                    // normals are computed.
                    backface=parseShowFlag(n3.getAttribute("backface"))!=0;
                    g.setBackface(backface);
                    g.boundaryEnabled=parseShowFlag(n3.getAttribute("boundary"))==1;
                    g.faceOutline=parseShowFlag(n3.getAttribute("outline"))==1;
                    g.setKind(33);
                    n4=DumpDocument.findChild(n3,"faces");
                    if (n4!=null) {
                        ElementDef[] e;
                        e=DumpUtil.readElements(n4,"f",replace);
                        if (e!=null) {
                            g.setFaceIndex(-1);
                            g.setFaceCount(e.length);
                            g.setFaces(e);
                        }
                        Color c;
                        c=DumpUtil.parseColor(n4,"color");
                        if (c!=null)
                            g.faceColor=c;
                        c=DumpUtil.parseColor(n4,"colorBack");
                        if (c!=null)
                            g.faceColorBack=c;
                        c=DumpUtil.parseColor(n4,"colorTag");
                        if (c!=null)
                            g.faceColorTag=c;
                        ElementDef node=parseLabelAttributes(DumpDocument.findChild(n4,"labelAtt"));
                        if (node!=null) {
                            g.setLabelAttribute(3,node);
                            g.faceLabelVisible=node.get(5)==1;
                        }
                    }
                    n4=DumpDocument.findChild(n3,"neighbours");
                    if (n4!=null) {
                        ElementDef[] e;
                        // Neighbour rows, like edge rows, are read without the replace array.
                        e=DumpUtil.readElements(n4,"nb",null);
                        if (e!=null) {
                            g.setNeighbours(e);
                        }
                    }
                    n4=DumpDocument.findChild(n3,"edges");
                    if (n4!=null) {
                        ElementDef[] e;
                        e=DumpUtil.readElements(n4,"e",null);
                        if (e!=null) {
                            g.setEdges(e);
                        }
                        if (n4.hasAttribute("thickness")) {
                            g.setEdgeThickness(DumpDocument.getDouble(n4,"thickness"));
                        }
                        Color c;
                        c=DumpUtil.parseColor(n4,"color");
                        if (c!=null)
                            g.edgeColor=c;
                        c=DumpUtil.parseColor(n4,"colorTag");
                        if (c!=null)
                            g.edgeColorTag=c;
                        ElementDef node=parseLabelAttributes(DumpDocument.findChild(n4,"labelAtt"));
                        if (node!=null) {
                            g.setLabelAttribute(1,node);
                            g.edgeLabelVisible=node.get(5)==1;
                        }
                    }
                    n4=DumpDocument.findChild(n3,"colors");
                    if (n4!=null) {
                        Color c[];
                        c=DumpUtil.parseColors(n4,"c");
                        if (c!=null)
                            g.setFaceColors(c);
                    }
                    n4=DumpDocument.findChild(n3,"colorsBack");
                    if (n4!=null) {
                        Color c[];
                        c=DumpUtil.parseColors(n4,"c");
                        if (c!=null)
                            g.setFaceColorsBack(c);
                    }
                    // Explicit normals take priority. Default normals are computed only when no
                    // normals element exists.
                    n4=DumpDocument.findChild(n3,"normals");
                    if (n4!=null) {
                        Point[] p;
                        p=DumpUtil.readPoints(n4,"n",null);
                        if (p!=null) {
                            g.setFaceNormals(p);
                        }
                        if (n4.hasAttribute("thickness")) {
                            g.setFaceNormalThickness(DumpDocument.getDouble(n4,"thickness"));
                        }
                        if (n4.hasAttribute("length")) {
                            g.faceNormalLength=DumpDocument.getDouble(n4,"length");
                        }
                        Color c;
                        c=DumpUtil.parseColor(n4,"color");
                        if (c!=null)
                            g.faceNormalColor=c;
                    } else {
                        // Default normals are skipped only when backface is on and face normals
                        // are off. Since a missing backface gives -1 (on) and a missing normal
                        // gives off, a faceSet with neither attribute computes no normals.
                        if (!backface || g.faceNormals) {
                            g.computeDefaultNormals();
                        }
                    }
                    n4=DumpDocument.findChild(n3,"textures");
                    if (n4!=null) {
                        String ss;
                        ss=n4.getAttribute("type");
                        if (ss!=null && ss.equals("image")) {
                        }
                        Point[] p = DumpUtil.readPoints(n4,"t",null);
                        // The face count and face rows are read back from groupCount and groups
                        // after the faces were stored. Texture points are handed out in order, so
                        // face i1 takes the next size points.
                        int faceCount = g.groupCount;
                        if (p!=null && faceCount>0) {
                            g.allocateFaceTextures();
                            int textureIdx = 0;
                            Point[][] faceTextures = g.faceTextures;
                            ElementDef[] faces = g.groups;
                            for (int i1 = 0; i1<faceCount; i1++) {
                                int size=faces[i1].getSize();
                                // For example, faces of sizes 3 and 4 need 7 points. With 6
                                // points, the second face finds only 3 left, so textureIdx becomes
                                // -1 and the loop stops. With 8 points every face is filled, but
                                // textureIdx ends at 7. In both cases the check below discards the
                                // textures.
                                if (size>p.length-textureIdx) {
                                    textureIdx = -1;
                                    break;
                                }
                                for (int k2=0;k2<size;k2++) {
                                    faceTextures[i1][k2].assign(p[textureIdx++]);
                                }
                            }
                            // Discard the textures if their number does not match the face vertices
                            if (textureIdx != p.length) {
                                g.setFaceTextures(null);
                            }
                        }
                        n4=DumpDocument.findChild(n4,"image");
                        if (n4!=null) {
                            String imageName=n4.getText();
                            if (imageName!=null) {
                                ss=n4.getAttribute("repeat");
                                if (ss!=null && !"no".equals(ss)) {
                                }
                            }
                        }
                    }
                    // Boundary thickness and colours are applied only when the attributes are
                    // present. The display switch itself comes from the faceSet's boundary
                    // attribute.
                    n4=DumpDocument.findChild(n3,"boundaries");
                    if (n4!=null) {
                        if (n4.hasAttribute("thickness")) {
                            g.setBoundaryThickness(DumpDocument.getDouble(n4,"thickness"));
                        }
                        Color c;
                        c=DumpUtil.parseColor(n4,"color");
                        if (c!=null)
                            g.boundaryColor=c;
                        c=DumpUtil.parseColor(n4,"colorTag");
                        if (c!=null)
                            g.boundaryColorTag=c;
                    }
                }
                // setVectorFieldCount is called first with the number of vectorField children. The
                // arrays for names, base, arrow, thickness, length and colour are then written at
                // each index i1.
                vectorFields=DumpDocument.findChildren(n2[i],"vectorField");
                if (vectorFields!=null && vectorFields.length>0) {
                    g.setVectorFieldCount(vectorFields.length);
                    for (int i1=0;i1<vectorFields.length;i1++) {
                        String ss;
                        ss=vectorFields[i1].getAttribute("name");
                        g.vectorFieldNames[i1]=ss;
                        ss=vectorFields[i1].getAttribute("base");
                        // The base check is case-sensitive. "vertex" gives false, "element" gives
                        // true, and any other value leaves the entry unchanged.
                        if (ss!=null) {
                            if (ss.equals("vertex")) {
                                g.vectorBaseElement[i1]=false;
                            } else if (ss.equals("element")) {
                                g.vectorBaseElement[i1]=true;
                            }
                        }
                        g.vectorArrow[i1]=parseShowFlag(vectorFields[i1].getAttribute("arrow"))==1;
                        n4=DumpDocument.findChild(vectorFields[i1],"vectors");
                        if (n4!=null) {
                            Point p[];
                            p=DumpUtil.readPoints(n4,"v",null);
                            if (p!=null) {
                                int len=p.length;
                                if (len>0) {
                                    // Storage for each field is sized from the vector count and
                                    // the first vector's dimension. An empty vector list skips
                                    // both allocation and assignment.
                                    g.allocateVectors(i1,len,p[0].getDimension());
                                    g.setVectors(i1,p);
                                }
                            }
                            if (n4.hasAttribute("thickness")) {
                                g.vectorThickness[i1]=DumpDocument.getDouble(n4,"thickness");
                            }
                            if (n4.hasAttribute("length")) {
                                g.vectorLength[i1]=DumpDocument.getDouble(n4,"length");
                            }
                            Color c;
                            c=DumpUtil.parseColor(n4,"color");
                            if (c!=null)
                                g.vectorColor[i1]=c;
                        }
                        n4=DumpDocument.findChild(vectorFields[i1],"colors");
                        if (n4!=null) {
                            Color c[];
                            c=DumpUtil.parseColors(n4,"c");
                            if (c!=null) {
                                g.setVectorColors(i1,c);
                            }
                        }
                    }
                }
            }
        }
        // Still null when the document had no "geometries" element. Otherwise it holds one
        // Geometry for each geometry child, in document order.
        return geometries;
    }
}
