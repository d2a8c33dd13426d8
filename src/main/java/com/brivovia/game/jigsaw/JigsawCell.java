/*
 * Mutable pair of integer grid coordinates held in public fields.
 */
package com.brivovia.game.jigsaw;

public class JigsawCell {
	public int x;
	public int y;
}
