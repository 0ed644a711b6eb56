/*
 * Keeps per-player assignments and a path drawer for each Run among them, so a progression's paths
 * can be shown or hidden together. Drawers are built only from Run assignments, start disabled and
 * off, and take the side that is set when they are built. setProgression tears down the old
 * drawers and builds new ones from the progression's routes.
 */
package com.raltanix.graphics;

import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.Progression;
import com.raltanix.assignment.Route;
import com.raltanix.assignment.Run;
import com.raltanix.bearing.DirID;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.toolBox.Resetable;

import java.util.Map;
import java.util.UUID;

public class ProgressionDrawer implements Resetable
{

	private Progression progression;
	private DirID side;
	private boolean drawProgression = false ;
	private HashMap2<ActivePlayer,Assignment> mapAssignment;
	private HashMap2<ActivePlayer,PathDrawer> mapDrawer;
	private UUID schematicReference;

	public ProgressionDrawer(final UUID schematicReference)
	{
		mapAssignment = new HashMap2<>();
		mapDrawer = new HashMap2<>();
		this.schematicReference = schematicReference;
	}
	
	
	/**
	 * setSide must come before createDrawerMap, since each drawer takes getSide() when it is
	 * built.
	 */
	public ProgressionDrawer(final UUID schematicReference, final DirID side, final Map<ActivePlayer,Run> mapRun)
	{
		mapAssignment = new HashMap2<>(mapRun);
		
		mapDrawer = new HashMap2<>();
		this.schematicReference = schematicReference;
		setSide(side);
		createDrawerMap();
		
	}


	private void createDrawerMap() {
		mapDrawer.clear();
		
		
		for(ActivePlayer p  : mapAssignment.keySet())
		{
			addAssignmentToMap(p, mapAssignment.get(p));
		}
	}


	private void addAssignmentToMap(final ActivePlayer p, final Assignment assignment) {
		// Other assignment types get no drawer.
		if(assignment instanceof Run)
		{
			PathDrawer drawer = new PathDrawer(getSide(), p.getLocation(new PlayerPoint()), PathDrawer.ROUTE_MODE);
			drawer.setRunAssignment(schematicReference, (Run) assignment, p);
			drawer.setDisabled(true);
			drawer.setOn(false);
			mapDrawer.put(p, drawer);
		}
	}


	public Progression getProgression() {
		return progression;
	}


	public void setProgression(Progression progression) {
		this.progression = progression;
		
		// Old drawers are destroyed before the maps are cleared; afterwards only mapDrawer is
		// refilled from the routes, and mapAssignment stays empty.
		reset();
		mapAssignment.clear();
		mapDrawer.clear();

		
		Global.manager.getScenarioManager().getWorkPlay();
		
		for(Route r   : progression.getRoutes() )
		{
			addAssignmentToMap(Global.manager.postSnapMng.getPlayer( r.getPlayer()),   r.getRun());
		}
		
	}


	public boolean isDrawProgression() {
		return drawProgression;
	}


	public DirID getSide() {
		return side;
	}


	public void setSide(DirID side) {
		this.side = side;
	}


	public void setDrawProgression(boolean drawProgression) {
		this.drawProgression = drawProgression;
		
		mapDrawer.forEachValue(new Consumer2<PathDrawer>() {

			@Override
			public void accept(PathDrawer t) {
				// Each drawer is made visible or hidden and is kept off.
				t.setVisibleAndOff(drawProgression);
				
			}


		});
	}
	
	
	private void destroy(final PathDrawer d)
	{
		d.dispose();
		d.clearUpdateListeners();
				
		d.setOn(false);
		d.clear();
		
	}
	
	
	
	@Override
	public void reset() {
		
		// Drawers are destroyed but stay in mapDrawer; setProgression clears the map afterwards.
		mapDrawer.forEachValue( new Consumer2<PathDrawer>() {

			@Override
			public void accept(PathDrawer t) {
				destroy(t);
			}
			
		});

	}

}
