package de.talnolor.ui.screen;

/**
 * Implemented by MyTrainEmptyScreen and MyTrainScreen; declares no methods.
 */
public interface MyTrainDescendent {
    // marker interface for "MyTrain" screens
}
