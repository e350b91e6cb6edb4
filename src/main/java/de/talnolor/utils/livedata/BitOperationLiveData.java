/*
 * Combines several Boolean LiveData sources into one Boolean by applying a pluggable operator
 * across their latest values. Each source gets an observer bound to its array index. Every
 * emission updates that slot and recomputes the result over all slots. AND is the default
 * operator.
 */
package de.talnolor.utils.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public class BitOperationLiveData extends MediatorLiveData<Boolean> {

    public final BitOperator operator;
    /**
     * There is one slot per source, in constructor order, and all start false. Under AND the
     * result therefore stays false until every source has emitted true.
     */
    public final boolean[] sourceStates;

    @SafeVarargs
    public BitOperationLiveData(LiveData<Boolean>... liveDatas) {
        this(new AndOperation(), liveDatas);
    }

    @SafeVarargs
    public BitOperationLiveData(BitOperator operator, LiveData<Boolean>... liveDatas) {
        this.operator = operator;
        sourceStates = new boolean[liveDatas.length];
        for (int i = 0; i < liveDatas.length; i++) {
            addSource(liveDatas[i], new AndObserver(i));
        }
    }

    public class AndObserver implements Observer<Boolean> {

        public int index;

        public AndObserver(int index) {
            this.index = index;
        }

        @Override
        public void onChanged(Boolean aBoolean) {
            // A null emission counts as false. For example, AND over three sources with slots
            // [true, true, false] yields false, while OR over the same slots yields true.
            sourceStates[index] = aBoolean == null ? false : aBoolean;
            setValue(operator.bitOperation(sourceStates));
        }
    }

    public static class AndOperation implements BitOperator {

        public AndOperation() {
        }

        @Override
        public boolean bitOperation(boolean[] states) {
            for (boolean state : states) {
                if (!state) return false;
            }
            return true;
        }
    }

    public static class OrOperation implements BitOperator {

        public OrOperation() {
        }

        @Override
        public boolean bitOperation(boolean[] states) {
            for (boolean state : states) {
                if (state) return true;
            }
            return false;
        }
    }

    public interface BitOperator {

        boolean bitOperation(boolean[] operation);
    }
}
