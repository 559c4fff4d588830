/*
 * Fills a 4-connected region row by row and keeps seed indices on a growable int stack. Mask and
 * pixels share the row-major layout, where index = y * width + x.
 */
package com.fenlaro.utils;

/**
 * Scanline flood fill over a paint mask: 1 marks a paintable pixel, anything else a border.
 */
public class FloodFill {

	/**
	 * Sets every pixel of the paintable region around (x, y) to color. Filled pixels are cleared
	 * in mask, so the mask must be a working copy. A start on a border pixel fills nothing.
	 */
	public static void fillRaw(int x, int y, int width, int height, byte[] mask, int[] pixels,
			int color) {
		// Bounds are checked before mask is indexed, so a start outside the image returns instead
		// of throwing.
		if (x < 0 || y < 0 || x >= width || y >= height || mask[y * width + x] != 1) {
			return;
		}
		// The stack holds flat pixel indices, and push doubles its size when it is full.
		int[] stack = new int[64];
		int top = 0;
		stack[top++] = y * width + x;
		while (top > 0) {
			int p = stack[--top];
			int row = p / width;
			int left = p;
			int rowStart = row * width;
			// walk to the left end of this run, then fill it to the right end
			while (left > rowStart && mask[left - 1] == 1) {
				left--;
			}
			// Only the first open pixel of each stretch above or below is pushed. An open stretch
			// across columns 3 to 5 gives one seed at column 3, and popping that seed walks left
			// from it anyway.
			boolean spanAbove = false, spanBelow = false;
			// The loop stops at the first pixel not marked 1, so a pixel already cleared is never
			// painted twice.
			for (int i = left; i < rowStart + width && mask[i] == 1; i++) {
				mask[i] = 0;
				pixels[i] = color;
				if (row > 0) {
					boolean open = mask[i - width] == 1;
					if (open && !spanAbove) {
						stack = push(stack, top++, i - width);
					}
					spanAbove = open;
				}
				if (row < height - 1) {
					boolean open = mask[i + width] == 1;
					if (open && !spanBelow) {
						stack = push(stack, top++, i + width);
					}
					spanBelow = open;
				}
			}
		}
	}

	/**
	 * index is the current top, which the caller passes before incrementing it. The array is
	 * reallocated only when that slot would fall past the end.
	 */
	private static int[] push(int[] stack, int index, int value) {
		if (index == stack.length) {
			int[] bigger = new int[stack.length * 2];
			System.arraycopy(stack, 0, bigger, 0, stack.length);
			stack = bigger;
		}
		stack[index] = value;
		return stack;
	}
}
