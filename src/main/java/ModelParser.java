/*
 * Parses one model from a fixed-width text format into a Geometry. readModels creates the
 * Geometry, has parseStream fill it and applies display flags only after a successful parse; any
 * failure yields null, not a partial model. parseStream reads in a fixed order: a header line
 * giving the column width and the counts, then part ranges, point coordinates and finally element
 * index lists. Each data line is fetched with two nextToken calls on the shared tokenizer, one for
 * the preceding end-of-line token and one for the line itself.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;

/**
	* Reader for models in a fixed-width text format.
*/
public class ModelParser implements GeometryParser {

	/**
	* Reads a single model of kind 33 from the stream.
	* Returns null if the stream is null or cannot be parsed.
	*/
	public final Geometry[] readModels(BufferedReader reader) {
		if (reader == null) {
			return null;
		}
		Geometry model;

		model = new Geometry();
		model.init(33);
		try {
			if (!parseStream(reader, model)) {
				return null;
			}
		} catch (IOException e) {
			// An I/O failure is reported like a parse failure, by returning null.
			e.printStackTrace();
			return null;
		}
		applyFlags(model);
		return new Geometry[] { model };
	}

	/** Sets the display flags depending on the kind of the model.
		* @param model model to update.
	*/
	public static void applyFlags(Geometry model) {
		// Kinds other than 30, 32 and 33 leave the flags untouched.
		switch (model.kind) {
		case 30:
			model.setFilled(true);
			return;
		case 32:
			model.setFilled(true);
			model.reversed = true;
			model.setOutlined(true);
			return;
		case 33:
			model.resetOrientation();
			model.setOutlined(true);
			model.closed = true;
			return;
		}
	}

	/** Reads the header, the point coordinates and the element indices.
		* @param reader stream to read.
		* @param model model to fill.
		* @return true if all OK.
	*/
	public static boolean parseStream(BufferedReader reader, Geometry model) throws IOException {
		int nParts;
		int nPoints;
		int nElements;
		int nIndices;
		int nDimension;
		boolean hasFifthColumn;
		int cWidth;
		int i, j, iE;
		StreamTokenizer st;

		nPoints = 0;
		nElements = 0;
		nIndices = 0;
		hasFifthColumn = false;
		cWidth = 0;
		st = new StreamTokenizer(reader);
		st.wordChars('A', 'Z');
		st.wordChars('a', 'z');
		// Digits, dot, space and signs are first made ordinary to drop numeric parsing, then made
		// word characters, so a whole line including its spaces comes back as one word in sval.
		// Significant line ends then appear as separate tokens.
		st.ordinaryChars('0', '0');
		st.ordinaryChars('1', '9');
		st.ordinaryChars('.', '.');
		st.ordinaryChars(' ', ' ');
		st.ordinaryChars('-', '-');
		st.ordinaryChars('+', '+');
		st.wordChars('0', '0');
		st.wordChars('1', '9');
		st.wordChars('.', '.');
		st.wordChars(' ', ' ');
		st.wordChars('-', '-');
		st.wordChars('+', '+');
		st.eolIsSignificant(true);

		st.nextToken();
		int len, k, t;
		len = st.sval.length();
		String pTxt = st.sval;
		// Try column widths 9 down to 5: the fifth header column has to end
		// in 0, 8 or 5, possibly after one leading character.
		for(t = 9; t > 4; t--) {
			// k is the end of a fifth column of width t; for t = 8 the header needs at least 40
			// characters and character 39 is tested.
			k = 5 * t;
			if(k <= len) {
				if(pTxt.charAt(k - 1) == '0'
					|| pTxt.charAt(k - 1) == '8'
					|| pTxt.charAt(k - 1) == '5')
				{
					for(int kl = k - t; kl < k; kl++) {
						if(pTxt.charAt(kl) == ' ')
							continue;
						if(pTxt.charAt(kl) == '0') {
							break;
						}
					}
					hasFifthColumn = true;
					break;
				}
				// A match one character later means the header has one leading character, which is
				// cut off so the columns line up again.
				if(k < len) {
					switch(pTxt.charAt(k)) {
						case '0':
						case '8':
						case '5':
							for(int kl = k - t + 1; kl <= k; kl++) {
								if(pTxt.charAt(kl) == ' ')
									continue;
								if(pTxt.charAt(kl) == '0') {
									break;
								}
							}
							hasFifthColumn = true;
							pTxt = st.sval.substring(1, len);
							len--;
					}
					if(hasFifthColumn) {
						break;
					}
				}
			}
		}
		if(!hasFifthColumn) {
			// With four columns, trailing blanks are trimmed (never below index 20). The remaining
			// length must be at least 20 and divisible by 4; for example 32 characters give a
			// width of 8.
			i = len - 1;
			while ((pTxt.charAt(i) == ' ' || pTxt.charAt(i) == '\n') && i >= 19) {
				i--;
			}
			i++;
			if(i < 20 || i % 4 != 0)
				return false;
			cWidth = i / 4;
		} else {
			// t still holds the width at which the search loop stopped.
			cWidth = t;
		}

		// Read First few numbers.
		try {
			nParts = Integer.parseInt(pTxt.substring(0 * cWidth, 1 * cWidth).trim());
			nPoints = Integer.parseInt(pTxt.substring(1 * cWidth, 2 * cWidth).trim());
			nElements = Integer.parseInt(pTxt.substring(2 * cWidth, 3 * cWidth).trim());
			nIndices = Integer.parseInt(pTxt.substring(3 * cWidth, 4 * cWidth).trim());
			if(hasFifthColumn) {
				// The fifth value is parsed only to check its format and is then discarded.
				Integer.parseInt(pTxt.substring(4 * cWidth, 5 * cWidth).trim());
			}
		} catch (NumberFormatException e) {
			return false;
		} catch (StringIndexOutOfBoundsException e) {
			return false;
		}
		// The upper bound on nParts keeps 2 * nParts from overflowing in the allocation below.
		if (nParts < 0 || nParts > Integer.MAX_VALUE / 2
			|| nPoints < 0 || nElements < 0 || nIndices < 0) {
			return false;
		}

		int partRanges[] = new int[2 * nParts];
		int c = 0;
		try {
			for (i = 0; i < 2 * nParts; i++) {
				// Part ranges are stored eight fields per line.
				if(i % 8 == 0) {
					c = 0;
					st.nextToken();
					st.nextToken();
					pTxt = st.sval;
				}
				partRanges[i] = Integer.parseInt(pTxt.substring(c * cWidth, (c + 1) * cWidth).trim());
				c++;
			}
		} catch (NumberFormatException e) {
			return false;
		} catch (StringIndexOutOfBoundsException e) {
			return false;
		}

		nDimension = 3;
		model.setDimension(nDimension);
		model.setPointCount(nPoints);
		Point[] points = model.points;
		int coordWidth = 12;
		StreamTokenizer st1 = null;
		try {
			// With a fifth column, coordinates are fixed 12-character fields, two points per line.
			// Otherwise st1 splits the line on blanks and treats '#' as the start of a comment.
			if(hasFifthColumn) {
				for (i = 0; i < nPoints; i++) {
					if(i % 2 == 0) {
						c = 0;
						st.nextToken();
						st.nextToken();
						pTxt = st.sval;
					}
					for (j = 0; j < nDimension; j++) {
						points[i].coords[j] = Double.valueOf(pTxt.substring(c, c + coordWidth).trim()).doubleValue();
						c += coordWidth;
					}
				}
			} else {
				for (i = 0; i < nPoints; i++) {
					if((i % 2) == 0) {
						c = 0;
						st.nextToken();
						st.nextToken();
						pTxt = st.sval;
						st1 = new StreamTokenizer(new StringReader(pTxt));
						st1.eolIsSignificant(true);
						st1.wordChars('A', 'Z');
						st1.wordChars('a', 'z');
						st1.ordinaryChars('0', '0');
						st1.ordinaryChars('1', '9');
						st1.ordinaryChars('.', '.');
						st1.ordinaryChars('-', '-');
						st1.ordinaryChars('+', '+');
						st1.wordChars('0', '0');
						st1.wordChars('1', '9');
						st1.wordChars('.', '.');
						st1.wordChars('-', '-');
						st1.wordChars('+', '+');
						st1.ordinaryChars('/', '/');
						st1.commentChar('#');
					}
					for (j = 0; j < nDimension; j++) {
						st1.nextToken();
						points[i].coords[j] = Double.valueOf(st1.sval.trim()).doubleValue();
					}
				}
			}
		} catch (NumberFormatException e) {
			return false;
		} catch (StringIndexOutOfBoundsException e) {
			return false;
		}

		// Read polygon point indices; a non-positive index closes an element.
		model.setElementCount(-1);
		model.setGroupCount(nElements);
		ElementDef[] elements = model.groups;
		int indexWidth = 6;
		int elementCounter = 0;
		int iElement = 0;
		int iIndexList[] = new int[100];
		try {
			for (iE = 0; iE < nIndices; iE++) {
				if(iE % 16 == 0) {
					c = 0;
					st.nextToken();
					st.nextToken();
					pTxt = st.sval;
				}
				i = Integer.parseInt(pTxt.substring(c, c + indexWidth).trim());
				c += indexWidth;
				// Indices are 1-based. A negative value marks the last point of an element; for
				// example -7 stores point 6 and closes the element.
				int pointIndex = i > 0 ? i - 1 : -i - 1;
				if (pointIndex < 0 || pointIndex >= nPoints) {
					return false;
				}
				// The list is grown before writing, so a long element cannot overflow it.
				if (elementCounter == iIndexList.length) {
					iIndexList = growIndexList(iIndexList);
				}
				if(i > 0) {
					iIndexList[elementCounter++] = pointIndex;
					continue;
				}
				iIndexList[elementCounter++] = pointIndex;
				// More closing indices than nElements makes the parse fail.
				if (elements == null || iElement >= elements.length) {
					return false;
				}
				elements[iElement].allocate(elementCounter);
				elements[iElement].copyFrom(iIndexList, elementCounter);
				iElement++;
				elementCounter = 0;
			}
		} catch (NumberFormatException e) {
			return false;
		} catch (StringIndexOutOfBoundsException e) {
			return false;
		}

		return true;
	}

	/**
	 * Doubles the capacity and keeps all existing entries.
	 */
	private static int[] growIndexList(int[] list) {
		int[] grown = new int[2 * list.length];
		System.arraycopy(list, 0, grown, 0, list.length);
		return grown;
	}

}
