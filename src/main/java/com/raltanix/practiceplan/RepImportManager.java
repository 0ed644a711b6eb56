/*
 * Keeps two sets of rep sources, split by whether each source's side is offense, and builds reps
 * by pairing every non-empty offensive key list with every non-empty defensive key list. Each rep
 * also carries the manager's field division, yard line and situation, which start at center, 40
 * and firstLong. A source that fails while items are gathered, counted or updated does not stop
 * the loop. The failure is passed to the subclass's setWarningMessage, and the remaining sources
 * are still processed. getNextRep always throws UnsupportedOperationException.
 */
package com.raltanix.practiceplan;

import com.raltanix.bearing.DirID;
import com.raltanix.field.FieldDivision;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.schematic.KeyBump;
import com.raltanix.sudoLambda.Consumer2;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A set that when updated, will select from all possible combinations of two sources one for defense one for offense
 *
 */
public abstract class RepImportManager implements RepSetPlaySet
{
	private static final String DNE_MESSAGE = "One of the sources no longer exists";
	private static final String EMPTY_MESSAGE = "One of the sources contains no plays or formations";

	/**
	 * The value is stored here and pushed to the sources present when it is set; addSource does
	 * not apply it to sources added later.
	 */
	private boolean useOppositeDirection;
	/**
	 * These are HashSets, so a source equal to one already held is not stored twice.
	 */
	private Set<RepSetSource> defensiveSources;
	private Set<RepSetSource> offensiveSources;

	private float yard;
	private Situation situation;
	private FieldDivision fldDev;

	public RepImportManager()
	{
		defensiveSources = new HashSet<RepSetSource>();
		offensiveSources = new HashSet<RepSetSource>();
		yard = 40;
		situation = Situation.firstLong;
		fldDev = FieldDivision.CENTER;
	}

	@Override
	public RepSetRep getNextRep()
	{
		throw new UnsupportedOperationException();
	}

	private void forEachSource(Set<RepSetSource> targetSet, Consumer2<RepSetSource> toDo)
	{
		for(RepSetSource repset : targetSet)
			toDo.accept(repset);
	}

	/**
	 * Visits the defensive sources before the offensive ones.
	 */
	private void forEachSource(Consumer2<RepSetSource> toDo)
	{
		for(RepSetSource defSrc : defensiveSources)
			toDo.accept(defSrc);

		for(RepSetSource offSrc : offensiveSources)
			toDo.accept(offSrc);
	}

	/**
	 * Fill the specified array with representations of every possible combination between the offensive and defensive sheets
	 */
	@Override
	public <T extends Collection<RepSetRep>> T getAllItems(T dataArray)
	{
		// Key lists are collected into sets, so identical lists from different sources on one side
		// produce only one round of pairings.
		final Set<List<KeyBump>> dKeys = new HashSet<List<KeyBump>>();
		final Set<List<KeyBump>> oKeys = new HashSet<List<KeyBump>>();

		this.forEachSource(offensiveSources, new Consumer2<RepSetSource>()
		{
			@Override
			public void accept(RepSetSource offSrc)
			{
				try
				{
					offSrc.getAllItems(oKeys);
				} catch (RepSourceDNEException | EmptyRepSourceException e)
				{
					// A failing source adds nothing, and the loop moves on. The message tells a
					// missing source apart from an empty one.
					setWarningMessage(((e instanceof RepSourceDNEException) ? DNE_MESSAGE : EMPTY_MESSAGE));
				}
			}
		});
		this.forEachSource(defensiveSources, new Consumer2<RepSetSource>()
		{
			@Override
			public void accept(RepSetSource defSrc)
			{
				try
				{
					defSrc.getAllItems(dKeys);
				} catch (RepSourceDNEException | EmptyRepSourceException e)
				{
					setWarningMessage(((e instanceof RepSourceDNEException) ? DNE_MESSAGE : EMPTY_MESSAGE));

				}
			}
		});
		// Defensive lists drive the outer loop. With 2 defensive and 3 offensive non-empty lists,
		// up to 6 reps are added. Fewer are added when RepSetRep rejects a pair with
		// SetScenarioException, which is logged and skipped.
		for(List<KeyBump> k1 : dKeys)
		{
			if(k1.isEmpty())
				continue;
			for(List<KeyBump> k2 : oKeys)
			{
				if(k2.isEmpty())
					continue;
				try
				{
					// The offensive list is passed first, then the defensive list.
					RepSetRep toAdd = new RepSetRep(k2, k1, fldDev, yard, situation);
					dataArray.add(toAdd);
				} catch (SetScenarioException e)
				{
					MentalRep.log(e);
				}
			}
		}
		return dataArray;
	}

	@Override
	public boolean useAlternateDirection()
	{
		return useOppositeDirection;
	}

	@Override
	public void setAlternateDirection(final boolean v)
	{
		useOppositeDirection = v;
		this.forEachSource(new Consumer2<RepSetSource>()
		{
			@Override
			public void accept(RepSetSource source)
			{
				source.setAlternateDirection(v);
			}
		});

	}

	@Override
	public void addSource(RepSetSource source)
	{
		// Any side that is not offense goes to the defensive set; removeSource uses the same
		// split.
		if(source.getSide().isOffense())
			offensiveSources.add(source);
		else
			defensiveSources.add(source);
	}

	@Override
	public void removeSource(RepSetSource source)
	{
		if(source.getSide().isOffense())
			offensiveSources.remove(source);
		else
			defensiveSources.remove(source);
	}

	@Override
	public void clearSources()
	{
		offensiveSources.clear();
		defensiveSources.clear();
	}

	@Override
	public boolean contains(RepSetSource source)
	{
		return (offensiveSources.contains(source) || defensiveSources.contains(source));
	}

	@Override
	public int getTotalReps()
	{
		int oTotal = 0, defTotal = 0;
		for(RepSetSource defSrc : defensiveSources)
		{
			try
			{
				defTotal += defSrc.getTotalItems();
			} catch (RepSourceDNEException e)
			{
				setWarningMessage(DNE_MESSAGE);
			}
		}
		for(RepSetSource offSrc : offensiveSources)
		{
			try
			{
				oTotal += offSrc.getTotalItems();
			} catch (RepSourceDNEException e)
			{
				setWarningMessage(DNE_MESSAGE);
			}
		}
		// The product counts every offense-defense pairing; for example, 4 offensive and 5
		// defensive items give 20. A missing source adds 0 to its side's total.
		return oTotal * defTotal;
	}

	@Override
	public void updateSources()
	{
		this.forEachSource(new Consumer2<RepSetSource>()
		{
			@Override
			public void accept(RepSetSource source)
			{
				try
				{
					source.update();
				} catch (RepSourceDNEException | RepSourceUpdateException e)
				{
					// Update failures other than a missing source are reported with the
					// empty-source message.
					setWarningMessage(((e instanceof RepSourceDNEException) ? DNE_MESSAGE : EMPTY_MESSAGE));
				}
			}
		});
	}

	public void checkValid() throws MissingSideImportSourceException
	{
		// Both sides need at least one source, and defense is checked first.
		if(defensiveSources.isEmpty())
			throw new MissingSideImportSourceException(DirID.Defense);
		if(offensiveSources.isEmpty())
			throw new MissingSideImportSourceException(DirID.Defense);
	}

	public FieldDivision getFldDev()
	{
		return fldDev;
	}

	public void setFldDev(FieldDivision fldDev)
	{
		this.fldDev = fldDev;
	}

	public float getYard()
	{
		return yard;
	}

	public void setYard(float yard)
	{
		this.yard = yard;
	}

	public Situation getSituation()
	{
		return situation;
	}

	public void setSituation(Situation situation)
	{
		this.situation = situation;
	}

	/**
	 * Receives each warning raised while sources are read, counted or updated.
	 */
	public abstract void setWarningMessage(String string);
}
