package com.raltanix.geom;

/**
 * A float rectangle shared between threads: every read and write of the four values holds this
 * object's lock, so nobody sees a half updated rectangle. Copying to or from another rectangle
 * goes through a snapshot, so two rectangle locks are never held at once. The fields are volatile
 * for callers that read a single one directly.
 */
public class ConcurrentRectFloat extends Rectangle2D {

	/**
	 * A direct read of one field sees its latest write, but two direct reads may come from
	 * different updates; use the getters for consistent values.
	 */
	public volatile float x;
	public volatile float y;
	public volatile float width;
	public volatile float height;

	/**
	 * Starts at (0, 0) with zero size, which isEmpty reports as empty.
	 */
	public ConcurrentRectFloat() {
	}

	@Override
	public synchronized float getX() {
		return x;
	}

	@Override
	public synchronized float getY() {
		return y;
	}

	@Override
	public synchronized float getWidth() {
		return width;
	}

	@Override
	public synchronized float getHeight() {
		return height;
	}

	@Override
	public synchronized Rectangle2D setRect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		return this;
	}

	/**
	 * Copies a snapshot of this rectangle into rect; rect is written after this lock is released.
	 */
	@Override
	public Rectangle2D getBounds2D(Rectangle2D rect) {
		float sx, sy, sw, sh;
		synchronized (this) {
			sx = x;
			sy = y;
			sw = width;
			sh = height;
		}
		return rect.setRect(sx, sy, sw, sh);
	}

	@Override
	public synchronized float getMinX() {
		return x;
	}

	@Override
	public synchronized float getMinY() {
		return y;
	}

	@Override
	public synchronized float getMaxX() {
		// x and width are read under one lock, so the sum always comes from a single update.
		return x + width;
	}

	@Override
	public synchronized float getMaxY() {
		return y + height;
	}

	@Override
	public synchronized float getCenterX() {
		// super calls the synchronized getters again; the lock is re-entrant, so this cannot block
		// itself.
		return super.getCenterX();
	}

	@Override
	public synchronized float getCenterY() {
		return super.getCenterY();
	}

	@Override
	public synchronized boolean isEmpty() {
		return super.isEmpty();
	}

	@Override
	public synchronized boolean contains(float x, float y) {
		return super.contains(x, y);
	}

	/**
	 * Takes one snapshot of r first, so the two locks are never held together.
	 */
	@Override
	public boolean contains(Rectangle2D r) {
		Rectangle2D.Float snapshot = new Rectangle2D.Float();
		r.getBounds2D(snapshot);
		synchronized (this) {
			return super.contains(snapshot);
		}
	}

	@Override
	public synchronized int outcode(float x, float y) {
		return super.outcode(x, y);
	}

	@Override
	public synchronized boolean intersectsLine(float x1, float y1, float x2, float y2) {
		return super.intersectsLine(x1, y1, x2, y2);
	}

	@Override
	public synchronized void add(float x1, float y1, float x2, float y2) {
		// super.add reads the current bounds and calls setRect while this lock is held, so the
		// union is applied as one step.
		super.add(x1, y1, x2, y2);
	}

	/**
	 * Takes one snapshot of r first, so the two locks are never held together.
	 */
	@Override
	public void add(Rectangle2D r) {
		Rectangle2D.Float snapshot = new Rectangle2D.Float();
		r.getBounds2D(snapshot);
		synchronized (this) {
			super.add(snapshot);
		}
	}
}
