import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.util.Enumeration;
import java.util.Vector;

/**
	* Holds a list of Series elements and draws them sorted by depth.
*/
public final class GraphCanvas extends Plottable {
	/** Currently selected series. */
	public Series selected;
	/** Contains a list of possibly visible Series. */
	public Series nodes[];
	/** Number of stored Series Elements in the list of possibly visible Series (nodes[]). */
	public int count;
	/** Number of currently dynamically allocated pointers in Series array
		* (nodes[]).
	*/
	public int capacity;
	/** Total number of depth values of all series in nodes[]. */
	public int valueCount;
	public int activeIndex;
	public double[] values;
	public int[] order;
	public int dimension;
	public Point[] bounds;
	public Point origin;
	/** Per series: first value index, last value index and number of values. */
	public int ranges[][];
	/** Pixel buffers handed to the series when redrawing. */
	public ElementDef[] pixelBuffers;
	/** Passed to ElementDef.grow when growing pixelBuffers. */
	public int pixelBufferSize;
	public boolean redrawNeeded = false;
	public static int rangeMin;
	public static int rangeMax;

	public transient Image offscreenImage;
	/** Size of the offscreen pixel buffers. */
	public int width, height;
	public transient MemoryImageSource imageSource;
	public ElementDef colorPixels;
	public ElementDef depthPixels;

	/** Series of layer -1 or 1, drawn below or above the depth sorted series. */
	public Vector detachedNodes;
	public static Point defaultVector = new Point(0, 0.7071, 0.7071, 0);
	public static Point baseVector = new Point(0, 0.7071, 0.7071, 0);

	/** Shows the offscreen pixels and restores the color buffer from the depth buffer.
		* @param state CHANGED if the image source was recreated, else UNCHANGED.
		* @param target RenderTarget.
		*/
	public final void drawOffscreen(Graphics g, int state, RenderTarget target) {
		if (state == Series.CHANGED) {
			offscreenImage = ((Component)target).createImage(imageSource);
		} else {
			imageSource.newPixels(0, 0, width, height);
		}
		if (offscreenImage != null) {
			g.drawImage(offscreenImage, 0, 0, null);
		}
		System.arraycopy(depthPixels.data, 0, colorPixels.data, 0, width * height);
	}

	/** Returns the depth value at the given index within the active series,
		* or negative infinity if the index lies beyond its range.
	*/
	public final double getActiveValue(int index) {
		if (index >= ranges[activeIndex][2]) {
			return Double.NEGATIVE_INFINITY;
		}
		int valueIndex = index + ranges[activeIndex][0];
		return values[valueIndex];
	}

	/** Adds a series. Series of layer -1 or 1 are kept apart from the depth sorted list.
		* @param node series to add.
	*/
	public final void addNode(Series node) {
		if (node == null) {
			return;
		}
		if (node.layer != -1 && node.layer != 1) {
			for (int i = 0; i < count; i++) {
				if (nodes[i] == node) {
					accept(node);
					return;
				}
			}
			if (count == capacity) {
				int[][] oldRanges = this.ranges;
				nodes = (Series[]) ArrayUtil.grow(Series.class, nodes, 2 * capacity);
				this.ranges = new int[2 * capacity][3];
				for (int i = 0; i < capacity; i++) {
					int j = 0;
					do {
						this.ranges[i][j] = oldRanges[i][j];
					} while (++j < 3);
				}
				capacity = 2 * capacity;
			}
			nodes[count++] = node;
			if (count == 1) {
				setSelected(node);
			}
		} else {
			detachedNodes.addElement(node);
		}
		accept(node);
	}

	/** Removes a series.
		* @param node series to remove.
		* @return the selected series afterwards.
	*/
	public final Series removeNode(Series node) {
		if (node == null) {
			return null;
		}
		if (detachedNodes.contains(node)) {
			detachedNodes.removeElement(node);
			if (node == selected) {
				if (count > 0) {
					setSelected(nodes[0]);
				} else {
					valueCount = 0;
					selected = null;
				}
			}
			return selected;
		}
		for (int i = 0; i < count; i++) {
			if (nodes[i] == node) {
				count--;
				// Move the last series into the freed slot.
				if (i < count) {
					nodes[i] = nodes[count];
					ranges[i][2] = ranges[count][2];
					if (nodes[count] == selected) {
						setSelected(nodes[i]);
					}
				}
				nodes[count] = null;
				if (count > 0) {
					updateRanges();
					if (node == selected) {
						setSelected(nodes[0]);
					}
				} else {
					valueCount = 0;
					selected = null;
				}
				return selected;
			}
		}
		return selected;
	}

	public final void drawNodes(Graphics g, RenderTarget target) {
		boolean needsMirroring;
		boolean needsOffscreen;
		Series[] nodes;
		int nNodes;
		Dimension size;
		double shade = 0.0;
		Projection primaryMat;
		Projection secondaryMat;
		Projection tertiaryMat;
		Projection fontMat;
		boolean isInverted;
		double hi;
		double lo;
		int k;

		nNodes = nodeCount();
		if(nNodes == 0 || (nNodes == count && valueCount == 0))
			return;

		isInverted = target.isInverted();
		primaryMat = target.projection(4);
		secondaryMat = target.projection(2);
		tertiaryMat = target.projection(1);
		nodes = allNodes();
		size = target.getSize();
		redrawNeeded = false;
		rangeMin = Integer.MAX_VALUE;
		rangeMax = Integer.MIN_VALUE;
		needsMirroring = ((ImageTarget)target).mirrored;
		needsOffscreen = ((ImageTarget)target).useOffscreen;

		// 3.ROTATIONEN
		baseVector.transformBy(primaryMat, defaultVector);
		for (int ve0 = 0; ve0 < nNodes; ve0++) {
			if(!nodes[ve0].visible)
				continue;
			nodes[ve0].transform.multiplyBy(baseVector);
			nodes[ve0].transform.normalize();
			nodes[ve0].pixelWidth = target.getPixelWidth();
			nodes[ve0].pixelHeight = target.getPixelHeight();
			nodes[ve0].perspective = target.isPerspective();
			nodes[ve0].mirrorX = target.isMirrored();
			nodes[ve0].inverted = target.isInverted();
			nodes[ve0].shaded = target.isShaded();
			nodes[ve0].zoomX = 1000 * target.getZoomX();
			nodes[ve0].zoomY = 1000 * target.getZoomY();
			nodes[ve0].owner = this;
			nodes[ve0].size = size;
			nodes[ve0].mirrored = needsMirroring;
			if (nodes[ve0].needsRedraw || nodes[ve0].needsBuild) {
				redrawNeeded = true;
			}

			fontMat = null;
			if(nodes[ve0].legend != null)
				fontMat = nodes[ve0].buildProjection();
			nodes[ve0].render(tertiaryMat, secondaryMat, primaryMat, fontMat);
			rangeMin = Math.min(rangeMin, Series.rangeMin);
			rangeMax = Math.max(rangeMax, Series.rangeMax);
		}

		int targetState = Series.UNCHANGED;

		// 4.REDRAW IF NEEDED
		if(redrawNeeded || needsMirroring) {
			pixelBuffers = ElementDef.grow(pixelBuffers, 2 * (size.height + size.width), pixelBufferSize);
			if(needsOffscreen)
				targetState = resize(size.width, size.height);
			for (k = 0; k < nNodes; k++) {
				nodes[k].size = size;
				if(nodes[k].offscreen != needsOffscreen
					|| (needsOffscreen && targetState == Series.CHANGED))
				{
					nodes[k].resetAll();
					if(needsOffscreen) {
						nodes[k].offscreenDown(width, height, colorPixels.data, depthPixels.data);
					}
					nodes[k].offscreen = needsOffscreen;
				}
				if(nodes[k].needsRedraw
					|| nodes[k].needsBuild
					|| needsMirroring)
				{
					nodes[k].pixelBuffers = pixelBuffers;
					nodes[k].vertices = Point.grow(nodes[k].vertices, 2 * (size.height + size.width), 3);
				}
			}
		} else {
			pixelBuffers = null;
		}

		// 5.Malen
		// Collect the depth values of all series for the z-ordering.
		fillValues();

		if(!target.isSorted() || valueCount <= 0) {
			hi = -1.7976931348623157E308D;
			lo = Double.MAX_VALUE;

			for (int vi = 0; vi < valueCount; vi++) {
				if(values[vi] > hi) {
					hi = values[vi];
				}
				if(values[vi] < lo) {
					lo = values[vi];
				}
				order[vi] = vi;
			}

		} else {
			DumpUtil.sortIndices(valueCount, values, order);
			lo = values[order[0]];
			hi = values[order[valueCount - 1]];
		}

		// Draw the detached elements of layer -1 first.
		Enumeration enum1 = detachedNodes.elements();
		Series lif;
		int si;

		while (enum1.hasMoreElements()) {
			lif = (Series)enum1.nextElement();
			if(lif.layer != -1 || !lif.visible)
				continue;
			lif.mirrorX = false;
			lif.inverted = false;
			si = lif.rangeSize();
			for (int l = 0; l < si; l++) {
				lif.draw(g, l, 0.0D, 0.0D);
			}
		}

		boolean invariantFlag = false;
		double scale = hi - lo;
		if(scale < 1.0E-10D) {
			invariantFlag = true;
			shade = 1.0D;
		}

		if(count != 1) {
			for (int vi = 0; vi < valueCount; vi++) {
				int lookup;
				if(needsMirroring && needsOffscreen) {
					lookup = valueCount - order[vi] - 1;
				} else {
					lookup = order[vi];
				}
				activeIndex = -1;
				for (int ri = 0; ri < count; ri++) {
					if(ranges[ri][0] <= lookup && lookup <= ranges[ri][1]) {
						activeIndex = ri;
						break;
					}
				}

				if(nodes[activeIndex].visible) {
					if(isInverted && !invariantFlag) {
						shade = (values[lookup] - lo) / scale;
					}
					nodes[activeIndex].draw(g, lookup - ranges[activeIndex][0], shade, values[lookup]);
				}
			}

		} else {
			activeIndex = 0;
			if(nodes[activeIndex].visible) {
				for (int vi = 0; vi < valueCount; vi++) {
					int lookup;
					if(needsMirroring && needsOffscreen) {
						lookup = valueCount - order[vi] - 1;
					} else {
						lookup = order[vi];
					}
					if(isInverted && !invariantFlag) {
						shade = (values[lookup] - lo) / scale;
					}
					nodes[activeIndex].draw(g, lookup - ranges[activeIndex][0], shade, values[lookup]);
				}
			}
		}

		for (k = 0; k < nNodes; k++) {
			if(nodes[k].hasLabels)
				nodes[k].drawLabels(g);
		}

		// Draw the detached elements of layer 1 on top.
		enum1 = detachedNodes.elements();

		while (true) {
			do {
				if(!enum1.hasMoreElements()) {

					// 6.Show the offscreen image
					if(needsOffscreen && (redrawNeeded || needsMirroring))
						drawOffscreen(g, targetState, target);

					return;
				}
				lif = (Series)enum1.nextElement();
			} while(lif.layer != 1 || !lif.visible);

			lif.mirrorX = false;
			lif.inverted = false;
			si = lif.rangeSize();

			for (int m = 0; m < si; m++) {
				lif.draw(g, m, shade, 0.0D);
			}
		}
	}

	public final void reset() {
		super.reset();
		dimension = 3;
		valueCount = 0;
		values = null;
		order = null;
		bounds[0] = new Point(dimension);
		bounds[1] = new Point(dimension);
		origin = new Point(dimension);
		bounds[0].setAll(-10.0D);
		bounds[1].setAll(10.0D);
		origin.setAll(0.0D);
	}

	private final int nodeCount() {
		int count = this.count + detachedNodes.size();
		return count;
	}

	public final Point[] computeBounds() {
		Point[] allknots = new Point[capacity];
		int hasBounds = 0;
		Point[] trash = new Point[capacity];

		int i;
		for (i = 0; i < count; i++) {
			if(nodes[i].visible) {
				Point[] nodeBounds = nodes[i].getBounds();
				if(nodeBounds != null) {
					allknots[hasBounds] = nodeBounds[0];
					trash[hasBounds] = nodeBounds[1];
					hasBounds++;
				}
			}
		}

		if (hasBounds != 0) {
			Point.min(bounds[0], allknots, hasBounds);
			Point.max(bounds[1], trash, hasBounds);
		}

		if (hasBounds == 0 || Point.distance(bounds[0], bounds[1]) < 1.0E-10) {
			bounds[0].setAll(-10);
			bounds[1].setAll(10);
		}

		return bounds;
	}

	private final void fillValues() {
		int i, k, si, base;
		double value;
		Series si2;

		for (k = 0; k < count; k++) {
			base = 0;
			si2 = nodes[k];
			int[] indexList;
			if(si2.hasPointValues) {
				si = si2.pointCount;

				for (i = 0; i < si; i++) {
					value = si2.points[i].coords[2];
					values[ranges[k][0] + i] = value;
				}
				base = si;

			} else if(si2.hasIndices && (indexList = si2.indexList.data) != null) {
				si = si2.indexCount;

				for (i = 0; i < si; i++) {
					value = si2.points[indexList[i]].coords[2];
					values[ranges[k][0] + i] = value;

				}
				base = si;
			}

			int[] pointList;
			double average;
			if(si2.hasGroups) {
				si = si2.groupCount;
				ElementDef[] groups = si2.groups;

				for (i = 0; i < si; i++) {
					pointList = groups[i].data;
					average = 0.0D;
					for (int j = 0; j < pointList.length; j++) {
						value = (double)si2.points[pointList[j]].coords[2];
						average += value;
					}

					average /= pointList.length;
					values[ranges[k][0] + base + i] = average;
				}

				base += si;
			}

			if(si2.hasSegments) {
				si = si2.segmentCount;
				ElementDef[] segments = si2.segments;

				for (i = 0; i < si; i++) {
					pointList = segments[i].data;
					if(pointList != null) {

						for (int j = 0; j < pointList.length - 1; j++) {
							value = (double)(si2.points[pointList[j]].coords[2]
								+ si2.points[pointList[j + 1]].coords[2]) / 2.0D;
							values[ranges[k][0] + base++] = value;
						}
					}
				}
			}
		}
	}

	public final Series findNode(Key key) {
		if (key == null) {
			return null;
		}
		Enumeration iter = detachedNodes.elements();

		Series lif;
		while (iter.hasMoreElements()) {
			lif = (Series)iter.nextElement();
			if(lif.getKey() == key)
				return lif;
		}

		for (int i = 0; i < count; i++) {
			if(nodes[i].getKey() == key) {
				return nodes[i];
			}
		}

		return null;
	}

	public final void setSelected(Series element) {
		if(element == null)
			return;

		if(detachedNodes.contains(element)) {
			selected = element;
			return;
		}

		for (int i = 0; i < count; i++) {
			if(nodes[i] == element) {
				selected = nodes[i];
				return;
			}
		}
	}

	/** If event is one of our registered series then update ranges.
		* @param event event.
		* @return true if accepted.
	*/
	public final boolean accept(Object event) {
		Enumeration iter = detachedNodes.elements();

		Series lif;
		while (iter.hasMoreElements()) {
			lif = (Series)iter.nextElement();
			if(event == lif)
				return true;
		}

		for (int i = 0; i < count; i++) {
			if(nodes[i] == event) {
				ranges[i][2] = nodes[i].rangeSize();
				updateRanges();
				return super.accept(null);
			}
		}

		return super.accept(event);
	}

	/** Recomputes the value ranges of all series and makes the values array
		* big enough to fit in all data.
	*/
	private final void updateRanges() {
		int i;

		if(count == 0)
			return;

		ranges[0][0] = 0;
		for (i = 0; i < count; i++) {
			ranges[i][1] = ranges[i][0] + ranges[i][2] - 1;
			if(i + 1 < count) {
				ranges[i + 1][0] = ranges[i][1] + 1;
			}
		}

		valueCount = ranges[count - 1][1] + 1;
		if(values == null || values.length != valueCount) {
			values = new double[valueCount];
			order = new int[valueCount];
		}
	}

	public final Series[] allNodes() {
		int vc1 = nodeCount();
		Series[] nodes = new Series[vc1];
		if(vc1 == 0)
			return nodes;
		int i;

		for (i = 0; i < count; i++) {
			nodes[i] = this.nodes[i];
		}

		Series lif;
		for (Enumeration iter = detachedNodes.elements(); iter.hasMoreElements(); nodes[i++] = lif) {
			lif = (Series)iter.nextElement();
		}
		return nodes;
	}

	/** Returns true if name maps to an entry in list
		* @param name of series to check.
		* @return true if contains node.
	*/
	public final boolean contains(Key name) {
		if (name == null) {
			return false;
		}
		return findNode(name) != null;
	}

	/** Standard constructor. */
	public GraphCanvas() {
		pixelBufferSize = 4;
		colorPixels = new ElementDef();
		depthPixels = new ElementDef();
		capacity = 20;
		count = 0;
		nodes = new Series[capacity];
		ranges = new int[capacity][3];
		bounds = new Point[2];
		detachedNodes = new Vector();
		reset();
	}

	/** Sets up pixels data and raster for use by builtin drawing routines.
		* @param newW width to set.
		* @param newH height to set.
		* @return CHANGED if changed size else UNCHANGED.
	*/
	public final int resize(int newW, int newH) {
		if(imageSource != null && height == newH && width == newW)
			return Series.UNCHANGED;
		width = newW;
		height = newH;
		colorPixels.allocate(width * height);
		depthPixels.allocate(width * height);
		imageSource = new MemoryImageSource(width, height, colorPixels.data, 0, width);
		imageSource.setAnimated(true);
		return Series.CHANGED;
	}
}
