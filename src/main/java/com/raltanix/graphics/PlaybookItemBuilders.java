/*
 * Factory methods build PlaybookItem trees for formations, personnel, plays, players, alignments
 * and assignments. They override getSubDescriptors, so each row's children are created only when
 * that row is updated. A formation lists its sorted alignments, and a play maps its personnel
 * positions to active players. Each player lists either Run and Pass groups plus its assignment,
 * or that assignment's children plus the assignment itself. Two static lists serve as scratch
 * buffers shared by every item and are cleared at the start of each use.
 */
package com.raltanix.graphics;

import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.DefensiveBaseAssignment;
import com.raltanix.bearing.Loc;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.play.Play;
import com.raltanix.play.PlayDiagram;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.PersonnelMappingException;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.PositionSorter;
import com.raltanix.utils.Utils;

public class PlaybookItemBuilders {
    private static ArrayList2<ActivePlayer> players = new ArrayList2();
    private static ArrayList2<Alignment> alignments = new ArrayList2();



    public static PlaybookItem createFormationBook(final Formation formation){
        PlaybookItem item = new PlaybookItem(formation.getHumanName(),"Personnel: " + formation.getPersonnelActual().getHumanName(), formation, true){
            @Override
            public ArrayList2<PlaybookItem> getSubDescriptors(ArrayList2<PlaybookItem> descriptiveConduit) {
                // create a book for each alignment
                alignments.clear();
                formation.getPlayers(alignments);
                alignments.sort(new PositionSorter());
                // Every alignment except the one isLastItem matches gets a separator under its
                // row.
                for (Alignment alignment : alignments) descriptiveConduit.add(new PlaybookItem(alignment.getHumanName(), "", alignment, !alignments.isLastItem(alignment)));
                return descriptiveConduit;
            }
        };
        return item;
    }

    public static PlaybookItem createPersonnelBook(final Personnel personnel){
        return new PlaybookItem(personnel.getHumanName(), "", personnel,true);
    }

    public static PlaybookItem createPlayBook(final Play play){
        PlaybookItem item = new PlaybookItem(play.getHumanName(),"Personnel: " + play.getPersonnelActual().getHumanName(), play,false){
            @Override
            public ArrayList2<PlaybookItem> getSubDescriptors(ArrayList2<PlaybookItem> descriptiveConduit) {
                try{
                    players.clear();
                    // Positions come from the global manager's personnel for the play's side. Each
                    // one is mapped to an active player, and positions with no player are dropped
                    // by removeNulls before sorting.
                    ArrayList2<Loc> positions = play.getPositions(Global.manager.getPersonnel(play.getSide()), new ArrayList2());
                    for (Loc position:positions) players.add(Global.manager.postSnapMng.getPlayer(position));
                    players.removeNulls();
                    players.sort(new PositionSorter());
                    for (ActivePlayer player:players) descriptiveConduit.add(createPlayerBook(player, play));
                }catch (PersonnelMappingException e){
                    // A mapping failure is logged and any rows already added are kept. An empty
                    // list makes the play row a leaf with no arrow.
                    MentalRep.log(e);
                }
                return descriptiveConduit;
            }
        };
        return item;
    }

    public static PlaybookItem createPlayerBook(final ActivePlayer player, final PlayDiagram play){
        // A player row has no description of its own; its children come from the player's
        // assignment.
        PlaybookItem item = new PlaybookItem(player.toString(), "", "", true){
            @Override
            public ArrayList2<PlaybookItem> getSubDescriptors(ArrayList2<PlaybookItem> descriptiveConduit) {
                createTerminalAssignmentBuilder(player, play, descriptiveConduit);
                return descriptiveConduit;
            }
        };
        return item;
    }

    public static PlaybookItem createAlignmentBook(Alignment alignment, boolean last){
        // A separator is drawn under every item except the last.
        return new PlaybookItem(alignment.getHumanName(), "", alignment, !last);
    }

    public static PlaybookItem createAssignmentBook(Assignment assignment, boolean last){
        return new PlaybookItem(assignment.getSimpleName(), "", assignment, !last);
    }

    private static ArrayList2<PlaybookItem> createTerminalAssignmentBuilder(ActivePlayer player, PlayDiagram play, ArrayList2<PlaybookItem> descriptiveConduit) {
        Assignment assignment = player.getAssignment();
        // A player without an assignment gets no children. Only the first child assignment decides
        // the layout: a DefensiveBaseAssignment selects the Run and Pass grouping, and anything
        // else, or no children at all, gives the flat list.
        if (Utils.nonNull(assignment)) {
            ArrayList2<Assignment> assignments = assignment.getAssignments();
            if (assignments.isEmpty()) {
                createNonBaseDefAssignmentItem(player, play, descriptiveConduit);
            } else {
                Assignment child = assignments.get(0);
                if (child instanceof DefensiveBaseAssignment) {
                    createBaseDefAssignmentItem(player, play, descriptiveConduit);
                } else createNonBaseDefAssignmentItem(player, play, descriptiveConduit);
            }
        }
        return descriptiveConduit;
    }

    private static ArrayList2<PlaybookItem> createBaseDefAssignmentItem(ActivePlayer player, PlayDiagram play, ArrayList2<PlaybookItem> descriptiveConduit){
        Assignment assignment = player.getAssignment();
        final DefensiveBaseAssignment BA = (DefensiveBaseAssignment)assignment.getAssignments().get(0);
        final ArrayList2<Assignment> runItems = BA.getRunAssignment(new ArrayList2());
        final ArrayList2<Assignment> passItems = BA.getPassAssignment(new ArrayList2());

        // A group with no assignments says so in its sub-description and, having nothing to list,
        // becomes a leaf.
        String runPre = " - No Assignments";
        if (!runItems.isEmpty()) runPre = "";

        String passPre = " - No Assignments";
        if (!passItems.isEmpty()) passPre = "";

        // The groups capture runItems and passItems, which are computed once here, so later
        // updates of these rows reuse the same lists.
        PlaybookItem run = new PlaybookItem("Run", runPre, "", true){
            @Override
            public ArrayList2<PlaybookItem> getSubDescriptors(ArrayList2<PlaybookItem> items) {
                for (Assignment assignment: runItems) items.add(createAssignmentBook(assignment, runItems.isLastItem(assignment)));
                return items;
            }
        };

        PlaybookItem pass = new PlaybookItem("Pass", passPre, "", true){
            @Override
            public ArrayList2<PlaybookItem> getSubDescriptors(ArrayList2<PlaybookItem> items) {
                for (Assignment assignment2:passItems) items.add(createAssignmentBook(assignment2, passItems.isLastItem(assignment2)));
                return items;
            }
        };

        descriptiveConduit.add(run);
        descriptiveConduit.add(pass);
        // The player's own assignment comes last with last set to true, so it has no separator.
        descriptiveConduit.add(createAssignmentBook(assignment, true));

        // The caller ignores this return value; the rows reach update through descriptiveConduit.
        return null;
    }

    private static ArrayList2<PlaybookItem> createNonBaseDefAssignmentItem(ActivePlayer player, PlayDiagram play, ArrayList2<PlaybookItem> descriptiveConduit){
        Assignment assignment = player.getAssignment();
        ArrayList2<Assignment> assignments = assignment.getAssignments();
        for (Assignment child : assignments) descriptiveConduit.add(createAssignmentBook(child, !assignments.isLastItem(child)));
        // The parent assignment is listed after its children, without a separator.
        descriptiveConduit.add(new PlaybookItem(assignment.getSimpleName(), "", assignment, false));

        return descriptiveConduit;
    }

}
