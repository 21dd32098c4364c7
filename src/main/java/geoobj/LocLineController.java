/*
 * Interface for setting and reading a line position, starting an animation and resetting a point
 * list.
 */
package geoobj;

import canvas.CoordsCanvas;

import branotec.V3List;

public interface LocLineController {

	boolean setLinePosition(double x);

	double getLinePosition();

	void startAnimation();

	void resetOLCPList(CoordsCanvas cc, V3List points);
}
