/*
 * Declares down, move and up callbacks, each given an x and y coordinate.
 */
package com.jaltano.bn.bnfloat;

public interface FloatEventListener {

	void floatDown(float x, float y);

	void floatMove(float x, float y);

	void floatUp(float x, float y);

}
