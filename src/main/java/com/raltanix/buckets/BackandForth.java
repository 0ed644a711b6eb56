/*
 * Keeps two stacks of left/right Table pairs, one for going back and one for going forward.
 * Callers push pairs with the add methods and read or pop them through the getters or the public
 * fields. clearButtonPointers empties both stacks at once.
 */
package com.raltanix.buckets;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.Stack;

public class BackandForth <L, R> {

    /**
     * The pair pushed last sits on top, so pop and peek on either stack return the most recent
     * pair.
     */
    public Stack<BandFTuple<Table, Table>> backButtonPointer;
    public Stack<BandFTuple<Table, Table>> forwardButtonPointer;

    public BackandForth(){
        backButtonPointer = new Stack<>();
        forwardButtonPointer = new Stack<>();
    }

    public Stack<BandFTuple<Table, Table>> getBackButtonPointer() {
        return backButtonPointer;
    }

    public Stack<BandFTuple<Table, Table>> getForwardButtonPointer() {
        return forwardButtonPointer;
    }


    public void addtoBackPointer(Table leftSide, Table rightSide) {
        BandFTuple<Table, Table> pair = new BandFTuple<>(leftSide, rightSide);
        getBackButtonPointer().push(pair);
    }

    public void addtoForthPointer(Table leftSide, Table rightSide) {
        BandFTuple<Table, Table> pair = new BandFTuple<>(leftSide, rightSide);
        getForwardButtonPointer().push(pair);
    }

    public void clearButtonPointers(){
            getBackButtonPointer().clear();
            getForwardButtonPointer().clear();
        }

    /**
     * Both Tables are fixed by the constructor and can only be read back through getLeft and
     * getRight.
     */
    public static class BandFTuple <leftTable, rightTable>{
        private final Table leftTable;
        private final Table rightTable;

        public BandFTuple(Table left, Table right){
            this.leftTable = left;
            this.rightTable = right;
        }

        public Table getLeft(){
            return leftTable;
        }

        public Table getRight(){
            return rightTable;
        }
    }
    /**
     * The first argument becomes the pair's left side even though it is named rTable, so this
     * stores the same order as addtoBackPointer.
     */
    public void addtoBButtonStk (Table rTable, Table lTable) {
        BandFTuple<Table, Table> bTuple = new BandFTuple<>(rTable, lTable);
        getBackButtonPointer().push(bTuple);

    }
    /**
     * Like addtoBButtonStk, the first argument ends up as getLeft and the second as getRight.
     */
    public void addtoFButtonStk (Table rTable, Table lTable) {
        BandFTuple<Table, Table> fTuple = new BandFTuple<>(rTable, lTable);
        getForwardButtonPointer().push(fTuple);

    }
}
