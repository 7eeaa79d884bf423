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
	/**
	 * Index into nodes[] and ranges[] of the series being drawn; set to -1 while searching and
	 * otherwise left at the last series drawn.
	 */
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
		// A recreated image source needs a new Image; otherwise newPixels pushes the changed pixel
		// array through the existing one.
		if (state == Series.CHANGED) {
			offscreenImage = ((Component)target).createImage(imageSource);
		} else {
			imageSource.newPixels(0, 0, width, height);
		}
		if (offscreenImage != null) {
			g.drawImage(offscreenImage, 0, 0, null);
		}
		// The color buffer is refilled from the depth buffer after every show, so each frame
		// starts from the depth buffer's pixels. Both arrays must hold at least width * height
		// entries, as allocated in resize.
		System.arraycopy(depthPixels.data, 0, colorPixels.data, 0, width * height);
	}

	/** Returns the depth value at the given index within the active series,
		* or negative infinity if the index lies beyond its range.
	*/
	public final double getActiveValue(int index) {
		// Only the upper end is checked; a negative index reads a value of a preceding series or
		// fails.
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
			// A series already in the list is not added twice; accept only recomputes its range.
			for (int i = 0; i < count; i++) {
				if (nodes[i] == node) {
					accept(node);
					return;
				}
			}
			// Doubles the capacity, for example 20 to 40. ranges is rebuilt because it must stay
			// as long as nodes[].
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
			// The first sorted series becomes the selection.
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
		// Nothing to draw when there are no series at all, or only sorted series without any depth
		// values.
		if(nNodes == 0 || (nNodes == count && valueCount == 0))
			return;

		isInverted = target.isInverted();
		primaryMat = target.projection(4);
		secondaryMat = target.projection(2);
		tertiaryMat = target.projection(1);
		nodes = allNodes();
		size = target.getSize();
		redrawNeeded = false;
		// Reset here and widened with the static Series.rangeMin and rangeMax after each render,
		// so they cover every visible series of this frame.
		rangeMin = Integer.MAX_VALUE;
		rangeMax = Integer.MIN_VALUE;
		needsMirroring = ((ImageTarget)target).mirrored;
		needsOffscreen = ((ImageTarget)target).useOffscreen;

		// Project the visible series.
		baseVector.transformBy(primaryMat, defaultVector);
		for (int i = 0; i < nNodes; i++) {
			if(!nodes[i].visible)
				continue;
			nodes[i].transform.multiplyBy(baseVector);
			nodes[i].transform.normalize();
			nodes[i].pixelWidth = target.getPixelWidth();
			nodes[i].pixelHeight = target.getPixelHeight();
			nodes[i].perspective = target.isPerspective();
			nodes[i].mirrorX = target.isMirrored();
			nodes[i].inverted = target.isInverted();
			nodes[i].shaded = target.isShaded();
			nodes[i].zoomX = 1000 * target.getZoomX();
			nodes[i].zoomY = 1000 * target.getZoomY();
			nodes[i].owner = this;
			nodes[i].size = size;
			nodes[i].mirrored = needsMirroring;
			if (nodes[i].needsRedraw || nodes[i].needsBuild) {
				redrawNeeded = true;
			}

			fontMat = null;
			if(nodes[i].legend != null)
				fontMat = nodes[i].buildProjection();
			nodes[i].render(tertiaryMat, secondaryMat, primaryMat, fontMat);
			rangeMin = Math.min(rangeMin, Series.rangeMin);
			rangeMax = Math.max(rangeMax, Series.rangeMax);
		}

		int targetState = Series.UNCHANGED;

		// Redraw if needed.
		if(redrawNeeded || needsMirroring) {
			// Sized to twice the perimeter of the target; 640 x 480 gives 2240 buffers.
			pixelBuffers = ElementDef.grow(pixelBuffers, 2 * (size.height + size.width), pixelBufferSize);
			if(needsOffscreen)
				targetState = resize(size.width, size.height);
			for (k = 0; k < nNodes; k++) {
				nodes[k].size = size;
				// Series are reset when the offscreen mode switches or when resize recreated the
				// pixel arrays; offscreenDown hands them the new arrays.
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

		// Collect the depth values of all series for the z-ordering.
		fillValues();

		// With unsorted drawing or no values, order stays the identity and hi and lo come from a
		// scan. Sorting needs valueCount > 0 because order[0] is read.
		if(!target.isSorted() || valueCount <= 0) {
			hi = -Double.MAX_VALUE;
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
			// order is taken as ascending by value here, so its first and last entries give lo and
			// hi.
			lo = values[order[0]];
			hi = values[order[valueCount - 1]];
		}

		// Draw the detached elements of layer -1 first.
		Enumeration iter = detachedNodes.elements();
		Series node;
		int si;

		while (iter.hasMoreElements()) {
			node = (Series)iter.nextElement();
			if(node.layer != -1 || !node.visible)
				continue;
			node.mirrorX = false;
			node.inverted = false;
			si = node.rangeSize();
			for (int l = 0; l < si; l++) {
				node.draw(g, l, 0.0D, 0.0D);
			}
		}

		// When all values are equal within 1e-10, shade is fixed at 1 to avoid dividing by a
		// near-zero scale.
		boolean invariantFlag = false;
		double scale = hi - lo;
		if(scale < 1.0E-10D) {
			invariantFlag = true;
			shade = 1.0D;
		}

		if(count != 1) {
			for (int vi = 0; vi < valueCount; vi++) {
				int lookup;
				// A mirrored offscreen target draws in reversed index order: with 5 values, order
				// entry 0 maps to index 4.
				if(needsMirroring && needsOffscreen) {
					lookup = valueCount - order[vi] - 1;
				} else {
					lookup = order[vi];
				}
				activeIndex = -1;
				// The ranges are contiguous and cover 0 to valueCount - 1, so each index in that
				// span belongs to exactly one series. Series with no values have end < start and
				// never match.
				for (int ri = 0; ri < count; ri++) {
					if(ranges[ri][0] <= lookup && lookup <= ranges[ri][1]) {
						activeIndex = ri;
						break;
					}
				}

				if(nodes[activeIndex].visible) {
					if(isInverted && !invariantFlag) {
						// The shade is the value's relative depth: lo 2, hi 6 and value 5 give
						// 0.75. Without inversion it stays 0, or 1 for equal values.
						shade = (values[lookup] - lo) / scale;
					}
					nodes[activeIndex].draw(g, lookup - ranges[activeIndex][0], shade, values[lookup]);
				}
			}

		} else {
			// With one sorted series its range starts at 0, so no search is needed.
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
		iter = detachedNodes.elements();

		// The only exit of this loop: once all layer 1 series are drawn, the offscreen image is
		// shown, but only if pixels were redrawn this frame.
		while (true) {
			do {
				if(!iter.hasMoreElements()) {

					// Show the offscreen image.
					if(needsOffscreen && (redrawNeeded || needsMirroring))
						drawOffscreen(g, targetState, target);

					return;
				}
				node = (Series)iter.nextElement();
			} while(node.layer != 1 || !node.visible);

			node.mirrorX = false;
			node.inverted = false;
			si = node.rangeSize();

			for (int m = 0; m < si; m++) {
				// Layer 1 series get the shade left from the last depth-sorted element.
				node.draw(g, m, shade, 0.0D);
			}
		}
	}

	public final void reset() {
		super.reset();
		dimension = 3;
		valueCount = 0;
		values = null;
		order = null;
		// The default bounds are the 3D box from -10 to 10 on every axis, with the origin at 0.
		bounds[0] = new Point(dimension);
		bounds[1] = new Point(dimension);
		origin = new Point(dimension);
		bounds[0].setAll(-10.0D);
		bounds[1].setAll(10.0D);
		origin.setAll(0.0D);
	}

	private final int nodeCount() {
		return count + detachedNodes.size();
	}

	public final Point[] computeBounds() {
		// Sized by capacity, which is never below count, so every sorted series fits.
		Point[] mins = new Point[capacity];
		int boundsCount = 0;
		Point[] maxs = new Point[capacity];

		int i;
		for (i = 0; i < count; i++) {
			if(nodes[i].visible) {
				Point[] nodeBounds = nodes[i].getBounds();
				if(nodeBounds != null) {
					mins[boundsCount] = nodeBounds[0];
					maxs[boundsCount] = nodeBounds[1];
					boundsCount++;
				}
			}
		}

		if (boundsCount != 0) {
			Point.min(bounds[0], mins, boundsCount);
			Point.max(bounds[1], maxs, boundsCount);
		}

		// Without visible bounds, or with bounds collapsed to a point, the default box from -10 to
		// 10 is used.
		if (boundsCount == 0 || Point.distance(bounds[0], bounds[1]) < 1.0E-10) {
			bounds[0].setAll(-10);
			bounds[1].setAll(10);
		}

		return bounds;
	}

	/**
	 * Per series, values are laid out as point or index depths, then one average per group, then
	 * one midpoint per segment edge. The series' size in ranges must cover all of them.
	 */
	private final void fillValues() {
		int i, k, si, base;
		double value;
		Series node;

		for (k = 0; k < count; k++) {
			base = 0;
			node = nodes[k];
			int[] indexList;
			if(node.hasPointValues) {
				si = node.pointCount;

				for (i = 0; i < si; i++) {
					// coords[2] is the depth coordinate used for z-ordering.
					value = node.points[i].coords[2];
					values[ranges[k][0] + i] = value;
				}
				base = si;

			} else if(node.hasIndices && (indexList = node.indexList.data) != null) {
				si = node.indexCount;

				for (i = 0; i < si; i++) {
					value = node.points[indexList[i]].coords[2];
					values[ranges[k][0] + i] = value;

				}
				base = si;
			}

			int[] pointList;
			double average;
			if(node.hasGroups) {
				si = node.groupCount;
				ElementDef[] groups = node.groups;

				for (i = 0; i < si; i++) {
					pointList = groups[i].data;
					average = 0.0D;
					for (int j = 0; j < pointList.length; j++) {
						value = node.points[pointList[j]].coords[2];
						average += value;
					}

					// An empty group divides 0.0 by 0 and yields NaN.
					average /= pointList.length;
					values[ranges[k][0] + base + i] = average;
				}

				base += si;
			}

			if(node.hasSegments) {
				si = node.segmentCount;
				ElementDef[] segments = node.segments;

				for (i = 0; i < si; i++) {
					pointList = segments[i].data;
					if(pointList != null) {

						for (int j = 0; j < pointList.length - 1; j++) {
							// A segment of n points gives n - 1 midpoints; depths 2 and 4 give 3.
							value = (node.points[pointList[j]].coords[2]
								+ node.points[pointList[j + 1]].coords[2]) / 2.0D;
							values[ranges[k][0] + base++] = value;
						}
					}
				}
			}
		}
	}

	/**
	 * Keys are compared by identity, and detached series are searched first.
	 */
	public final Series findNode(Key key) {
		if (key == null) {
			return null;
		}
		Enumeration iter = detachedNodes.elements();

		Series node;
		while (iter.hasMoreElements()) {
			node = (Series)iter.nextElement();
			if(node.getKey() == key)
				return node;
		}

		for (int i = 0; i < count; i++) {
			if(nodes[i].getKey() == key) {
				return nodes[i];
			}
		}

		return null;
	}

	/**
	 * An element that is in neither list leaves the selection unchanged.
	 */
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
		// Detached series are accepted without range updates. For a sorted series the size is
		// refreshed and super gets null; any other event is passed on as is.
		Enumeration iter = detachedNodes.elements();

		Series node;
		while (iter.hasMoreElements()) {
			node = (Series)iter.nextElement();
			if(event == node)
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

		// Sizes 3, 0, 2 give ranges [0,2], [3,2], [3,4] and valueCount 5.
		ranges[0][0] = 0;
		for (i = 0; i < count; i++) {
			ranges[i][1] = ranges[i][0] + ranges[i][2] - 1;
			if(i + 1 < count) {
				ranges[i + 1][0] = ranges[i][1] + 1;
			}
		}

		valueCount = ranges[count - 1][1] + 1;
		// Reallocation drops the old contents; fillValues refills them on each draw.
		if(values == null || values.length != valueCount) {
			values = new double[valueCount];
			order = new int[valueCount];
		}
	}

	/**
	 * Returns a new array: sorted series first, then detached ones in insertion order.
	 */
	public final Series[] allNodes() {
		int total = nodeCount();
		Series[] nodes = new Series[total];
		if(total == 0)
			return nodes;
		int i;

		for (i = 0; i < count; i++) {
			nodes[i] = this.nodes[i];
		}

		Series node;
		for (Enumeration iter = detachedNodes.elements(); iter.hasMoreElements(); nodes[i++] = node) {
			node = (Series)iter.nextElement();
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
		// A new image source is built only on a size change or on the first call. Animated mode
		// lets newPixels update the image in place.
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
