package de.talnolor.ui.view.perl;

/**
 * Holder of a PerlView.
 */
public interface PerlViewHolder {

    /**
     * @return The PERL view of this holder.
     */
    PerlView getPerlView();

}
