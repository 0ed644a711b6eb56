package com.raltanix.play;

import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentGenException;
import com.raltanix.assignment.AssignmentNoActorException;
import com.raltanix.assignment.AssignmentType;
import com.raltanix.assignment.DefensiveBaseAssignment;
import com.raltanix.assignment.Routable;
import com.raltanix.assignment.Targeting;
import com.raltanix.assignment.Terminal;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Type;
import com.raltanix.controller.FormationManager;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.player.ActivePlayer;
import com.raltanix.schematic.DefaultScenarioKey;
import com.raltanix.schematic.DefaultScenarioKeyValidationKey;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.ScenarioKeyUtils;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.util.Map;
import java.util.UUID;

/**
 * Static scratch lists are reused across calls, so the methods that fill them are not reentrant;
 * getPlayersInCoverage guards its list with FormationManager.writeLock, but getRulesMap clears and
 * fills its list without any lock.
 */
public class PlayUtils {
    private static boolean IODNEDialogShown = false;
    private static ArrayList2<ActivePlayer> tempList_getPlayersInCoverage = new ArrayList2();
    static volatile ArrayList2<ActivePlayer> getRulesMap_tempArrayList = new ArrayList2();

    /**
     * creates a default assignment for the given type
     */
    public static Terminal createTerminalAssignmet(
            Schematic<PlaybookInfo> schem, Type type, boolean useLegacy) {
        // Only legacy assignments carry the schematic's legacy UUID as owner; otherwise the owner
        // is left null.
        UUID owner = useLegacy ? schem.getLegacyUUID() : null;

        Terminal root;
        // Line players target the closest man, ball carriers and receivers score, defenders chase
        // the ball, and any other type stands still.
        if ((type.equals(Type.OL) || type.equals(Type.TE))) {
            root = new Terminal(Terminal.TerminalType.Target_Closest_Man, owner, useLegacy);
        } else if (type.equals(Type.QB)) {
            root = new Terminal(Terminal.TerminalType.Score, owner, useLegacy);
        } else if ((type.equals(Type.B) || type.equals(Type.WR))) {
            root = new Terminal(Terminal.TerminalType.Score, owner, useLegacy);
        } else if (type.equals(Type.DB)
                || (type.equals(Type.STY) | type.equals(Type.DL))
                || (type.equals(Type.LB))) {
            root = new Terminal(Terminal.TerminalType.Chase_Ball, owner, useLegacy);

        } else {
            root = new Terminal(Terminal.TerminalType.Stand_Still, owner, useLegacy);
        }

        // Every non offensive root gets a DefensiveBaseAssignment appended, which isDefBaseCap and
        // removeAssignment later expect at index 0.
        if (!type.getSide().isOffense()) {
            root.addAssignment(new DefensiveBaseAssignment(owner, useLegacy));
        }
        return root;
    }

    /**
     * packages a given block, target, option, run or transfer assignment into a terminal assignment. if given something else it just returns
     * the assignment
     */
    public static Assignment packageAssignment(Play play, Assignment cap) {
        Assignment out;
        try {
            // Each wrapped type gets a Terminal whose kind matches its role, and the exclusion
            // players of the inner assignment are copied up to the wrapper.
            if (cap.getType() == AssignmentType.Block) {
                out = new Terminal(Terminal.TerminalType.Target_Closest_Man, play.getUID());
                out.addAssignment(cap);
                if (cap.getExclusionPlayers() != null) {
                    out.setExclusionPlayers(cap.getExclusionPlayers(), false);
                }
            } else if (cap.getType() == AssignmentType.Target) {
                out = new Terminal(Terminal.TerminalType.Chase_Ball, play.getUID());
                out.addAssignment(cap);
                if (cap.getExclusionPlayers() != null) {
                    out.setExclusionPlayers(cap.getExclusionPlayers(), false);
                }
            } else if (cap.getType() == AssignmentType.Option) {
                out = new Terminal(Terminal.TerminalType.Score, play.getUID());
                out.addAssignment(cap);
                if (cap.getExclusionPlayers() != null) {
                    out.setExclusionPlayers(cap.getExclusionPlayers(), false);
                }
            } else if (cap.getType() == AssignmentType.Run) {
                out = new Terminal(Terminal.TerminalType.Score, play.getUID());
                out.addAssignment(cap);
                if (cap.getExclusionPlayers() != null) {
                    out.setExclusionPlayers(cap.getExclusionPlayers(), false);
                }
            } else if (cap.getType() == AssignmentType.Transfer) {
                out = new Terminal(Terminal.TerminalType.Score, play.getUID());
                out.addAssignment(cap);
                if (cap.getExclusionPlayers() != null) {
                    out.setExclusionPlayers(cap.getExclusionPlayers(), false);
                }
            } else {
                out = cap;
            }
        } catch (AssignmentNoActorException | AssignmentGenException e) {
            out = cap;
            MentalRep.log(e);
        }
        return out;
    }

    /**
     * This adds an assignment to a defensive cap assignment List through the given operation
     *
     * @param newCap the new cap to add it can be null, then a default cap is created
     * @param replaceOperation receives the defensive base assignment and the new cap
     * @return the new assignment cap List
     */
    public static Assignment defensiveAssignmentManipulator(UUID playUUID, Loc actor, Assignment newCap, boolean replace, Consumer2<Assignment[]> replaceOperation) {
        Assignment out = null;

        // The play write lock covers both the read and the replacement of the player's assignment,
        // so they happen as one step.
        Play.writeLock.lock();
        try {
            // The message always reads null here, because this branch only runs when actor is
            // null.
            if (actor == null) {
                throw new RuntimeException(new DoesNotExistException("The Position: " + actor + " does not exist in the play " + playUUID));
            }

            // A null newCap replaces the whole assignment with a Stand_Still root plus a fresh
            // defensive base, and replaceOperation is not called.
            if (newCap == null) {
                Assignment cap = new Terminal(Terminal.TerminalType.Stand_Still, playUUID);
                /*this appended assignment is a play structural aid to keep reference to 
                 the main assignment of the player incase it is removed from model*/
                cap.addAssignment(new DefensiveBaseAssignment(playUUID));
                Global.manager.postSnapMng.getPlayer(actor).setAssignment(cap);
                out = cap;
            } else {
                // A non null cap can only be merged into a player whose first child is a
                // DefensiveBaseAssignment; otherwise this throws.
                if (!isDefBaseCap(actor)) {
                    throw new IllegalStateException("This is not Base Defensive Capped Assignment use addToAssignment(RefPlayer player, Assignment assignment) to add an assignment");
                }

                out = Global.manager.postSnapMng.getPlayer(actor).getAssignment();
                DefensiveBaseAssignment defBaseCap = (DefensiveBaseAssignment) out.getAssignments().get(0);
                if (defBaseCap != null) {
                    // The operation receives the base at index 0 and the new cap at index 1, and
                    // may mutate the base in place.
                    replaceOperation.accept(new Assignment[]{defBaseCap, newCap});
                    Global.manager.postSnapMng.getPlayer(actor).setAssignment(out);
                }
            }
        } finally {
            Play.writeLock.unlock();
        }
        return out;
    }

    /**
     * creates a default assignment for the given player if it has none
     *
     * @return the assignment of the given player, if the player has no assignment a default one is generated and set on the player
     */
    public static Assignment capPlayer(
            final ActivePlayer player, Schematic<PlaybookInfo> schem) {
        Assignment root = player.getAssignment();
        // A default is built only when the player has no assignment, using the non legacy owner;
        // an existing assignment is returned unchanged.
        if (Utils.isNull(root)) {
            root = PlayUtils.createTerminalAssignmet(schem, player.getType(), false);
            player.getPlaybookInfo().setAssignment(root);
        }
        return root;
    }

    /**
     * Whether the first assignment of the player at the given position is a defensive base assignment
     */
    public static boolean isDefBaseCap(Loc position) {
        Assignment postBaseAssign = Global.manager.postSnapMng.getPlayer(position).getAssignment();
        // An empty child list counts as not base capped, which avoids get(0) on an empty list.
        if (postBaseAssign.getAssignments().isEmpty()) {
            return false;
        }
        return postBaseAssign.getAssignments().get(0) instanceof DefensiveBaseAssignment;
    }

    /**
     * @param rulesAssignment in formation - post snap information, The nontraversable branch of a assignment at inception time
     */
    public static Map<ActivePlayer, Assignment> getRulesMap(DirID side, HashMap2<ActivePlayer, Assignment> rulesAssignment) {
        // The map passed in is filled and returned, and existing entries for the same players are
        // overwritten.
        getRulesMap_tempArrayList.clear();
        for (ActivePlayer player : Global.manager.postSnapMng.getPlayers(side, getRulesMap_tempArrayList)) {
            rulesAssignment.put(player, player.getAssignment());
        }
        return rulesAssignment;
    }

    /**
     * Clears the play of assignments
     */
    public static void clear(Schematic<PlaybookInfo> schem) {
        // The schematic is cleared first, then each player's default mapped value gets a fresh
        // legacy owned root and is stored back.
        schem.clear();
        for (ActivePlayer player : schem.getActivePlayers(new ArrayList2<ActivePlayer>())) {
            Terminal root = createTerminalAssignmet(schem, player.getType(), true);

            PlaybookInfo value = schem.getDefaultMappedValue(Global.manager.getPersonnel(schem.getSide()), player.getPosition(), true);
            value.setAssignment(root);

            schem.setDefaultMappedValue(Global.manager.getPersonnel(schem.getSide()), player.getPosition(), value);
        }
        // The schematic is marked changed so the reset is picked up as an edit.
        schem.setChanged(true);
    }

    /**
     * Gives the Key with the list of keybumps where the size() == 1 being the play to make it default for the given play because it is duplicate key to the
     * schematic it is tied to
     */
    public static DefaultScenarioKey createPlayDefaultScenarioKey(Play play) {
        final DirID side = play.getSide();

        ScenarioKey<?> currentKey = Global.manager.getScenarioManager().getCurrentScenarioKey(new ScenarioKey(side));
        ArrayList2<KeyBump> sig = currentKey.getFullSignature(new ArrayList2());

        //this is to make sure that the play to be made default is the only one of its class in the list
        sig.removeIf(new Predicate2<KeyBump>() {
            public boolean test(KeyBump player) {
                IOObjectMap ioMap = Global.ion.getPart(player.getUuid());
                return Utils.equals(ioMap.getSideActual(), side)
                        && ioMap.isType(Play.class);
            }
        });

        /*add the play itself to the signature*/
        sig.add(new KeyBump(play.getUID(), play.getDirectional().getCreationDirection()));
        final DefaultScenarioKey key = new DefaultScenarioKey(side);
        key.setFullSignatureWithKeyBump(sig);
        DefaultScenarioKeyValidationKey isValidated = key.testValidScenario();
        // When validation fails, the opposite side's partial signature is rebuilt from assignments
        // first, and that result is then passed through alignments.
        if (Utils.notEquals(DefaultScenarioKeyValidationKey.VALID, isValidated)) {
            //rebuild the opposite side's signature from its assignments and then its alignments
            DirID opposite = play.getSide().getOpposite();
            key.setPartialSignature(opposite, ScenarioKeyUtils.reconstituteWithAlignments(opposite,
                    key.getPartialSignature(opposite, ScenarioKeyUtils.reconstituteWithAssignments(opposite,
                                    key.getPartialSignature(opposite, new ArrayList2()))))
            );

        }
        return key;

    }

    static boolean isIODNEDialogShown() {
        return IODNEDialogShown;
    }

    static void setIODNEDialogShown(boolean aIODNEDialogShown) {
        IODNEDialogShown = aIODNEDialogShown;
    }

    /**
     * Maps each defensive player with a matching targeting assignment to the player it covers
     *
     * @param type the target type to match, null for any coverage assignment
     * @return the given map filled with defender to covered player entries
     */
    public static HashMap2<ActivePlayer, ActivePlayer> getPlayersInCoverage(Targeting.TargetType type, HashMap2<ActivePlayer, ActivePlayer> out) {
        FormationManager.writeLock.lock();
        try {
            tempList_getPlayersInCoverage.clear();
            Global.manager.postSnapMng.getPlayers(DirID.Defense,
                    tempList_getPlayersInCoverage);
            ActivePlayer player;
            for (int h = 0; h < tempList_getPlayersInCoverage.size(); h++) {
                player = tempList_getPlayersInCoverage.get(h);
                Assignment assignmentUsed = player.getAssignmentUsed();
                // Only players whose used assignment is Targeting are considered; the covered
                // player may still be null if the lookup finds none.
                if (assignmentUsed instanceof Targeting) {
                    Targeting target = (Targeting) assignmentUsed;
                    ActivePlayer coverage = null;
                    if (Utils.isNull(type)) {
                        if (target.isCoverageAssignment()) {
                            coverage = Global.manager.postSnapMng.getPlayer(target.getManCoverageAssignment());
                            out.put(player, coverage);
                        }
                    } else {
                        // A non null type matches targets of that type, and for any type other
                        // than Man it also matches man fail safe targets.
                        if (target.getTargetType().equals(type)
                                | (!type.equals(Targeting.TargetType.Man)
                                && target.isManAssignmentFailSafe())) {
                            coverage = Global.manager.postSnapMng.getPlayer(target.getManCoverageAssignment());
                            out.put(player, coverage);
                        }
                    }
                }
            }
        } finally {
            FormationManager.writeLock.unlock();
        }
        return out;
    }

    /**
     * Does nothing for null arguments or an empty root; otherwise it removes from the defensive
     * base when one sits at index 0, and from the root list when none does.
     */
    public static void removeAssignment(ActivePlayer player, Assignment assignment) {
        if (player == null || assignment == null) {
            return;
        }

        Assignment rootList = player.getAssignment();
        if (rootList.getAssignments().isEmpty()) {
            return;
        }

        Assignment base = rootList.getAssignments().get(0);
        if (base instanceof DefensiveBaseAssignment) {
            ((DefensiveBaseAssignment) base).removeAssignment(assignment);
        } else {
            rootList.getAssignments().remove(assignment);
        }

        // Removing a routable assignment changes progression, so the scenario manager's
        // progression is refreshed.
        if (assignment instanceof Routable) {
            Global.manager.getScenarioManager().updateProgressionManager();
        }

        // The shared resource is flagged as changed after every removal that reaches this point.
        Global.ion.setLockedResourceChanged();
    }

    /**
     * Gets the first assignment in the list of the given assignment, or null if the given assignment is null or its list is empty
     */
    public static Assignment getFirstAssignment(Assignment root) {
        if (Utils.nonNull(root)) {
            ArrayList2<Assignment> rootList = root.getAssignments();
            if (!rootList.isEmpty()) {
                return rootList.get(0);
            }
        }
        return null;
    }
}
