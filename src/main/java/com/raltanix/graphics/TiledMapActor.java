package com.raltanix.graphics;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * One cell of a layer of the field's tiled map, as an actor: it gives the cell's area a place on
 * the field stage so that the stage's listeners receive clicks and drags there. It draws nothing;
 * MentalRep draws the map through its OrthogonalTiledMapRenderer before the stage.
 */
public class TiledMapActor extends Actor {

	private final TiledMap tiledMap;
	private final TiledMapTileLayer layer;
	/** Null for an empty cell, which still takes clicks. */
	private final Cell cell;

	public TiledMapActor(TiledMap tiledMap, TiledMapTileLayer layer, Cell cell) {
		this.tiledMap = tiledMap;
		this.layer = layer;
		this.cell = cell;
		// An enabled actor can be returned by hit(), so clicks and drags on the cell's area reach
		// the field stage's listeners even though nothing is drawn.
		setTouchable(Touchable.enabled);
	}

	public TiledMap getTiledMap() {
		return tiledMap;
	}

	public TiledMapTileLayer getLayer() {
		return layer;
	}

	public Cell getCell() {
		return cell;
	}
}
