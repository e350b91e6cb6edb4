/*
 * Walks a user through a fixed sequence of ShowcaseView highlights. show() opens one view on the
 * first entry, and each click on that view moves it to the next entry's target, title and text.
 * After the last entry the view is hidden and the callback fires once.
 */
package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.siemens.sdk.flow.R;

public class ShowcaseChain implements View.OnClickListener {

    private Callback                             callback;
    private ShowcaseContent[]                    chain;
    private int                                  currentShowcaseIndex = 0;
    private ShowcaseView                         showcaseView;


    public ShowcaseChain(ShowcaseContent... showcases) {
        // With null the chain stays null and show() would then fail; show() also needs at least
        // one entry, since it reads index 0.
        if (showcases == null) return;
        chain = showcases;
    }

    @Override
    public void onClick(View v) {
        if (showcaseView == null) return;
        // Pre-increment: with three entries, clicks move the index to 1, then 2, and the third
        // click reaches 3 and ends the chain.
        if (++currentShowcaseIndex >= chain.length) {
            showcaseView.hide();
            if (callback != null) callback.onShowcaseComplete();
            // Cleared so that further clicks on the hidden view, which still pass the test above,
            // do not call it again.
            callback = null;
        } else {
            showcaseView.setShowcase(chain[currentShowcaseIndex].getTarget(), false);
            showcaseView.setContentTitle(chain[currentShowcaseIndex].getTitle());
            showcaseView.setContentText(chain[currentShowcaseIndex].getText());
        }
    }

    public void show(Activity activity, Callback callback) {
        this.callback = callback;
        // Resetting the index lets the same chain be shown again after it has completed.
        this.currentShowcaseIndex = 0;
        showcaseView = new ShowcaseView.Builder(activity).withMaterialShowcase().setStyle(R.style.CustomShowcaseTheme).setTarget(chain[currentShowcaseIndex].getTarget())
                                                   .setContentTitle(chain[currentShowcaseIndex].getTitle()).setContentText(chain[currentShowcaseIndex].getText()).setOnClickListener(this).build();
        showcaseView.show();
    }

    public interface Callback {
        void onShowcaseComplete();
    }

    public static class ShowcaseContent {

        private com.github.amlcurran.showcaseview.targets.Target target;
        private String title;
        private String text;

        public ShowcaseContent(com.github.amlcurran.showcaseview.targets.Target target, String title, String text) {
            this.target = target;
            this.title = title;
            this.text = text;
        }

        public com.github.amlcurran.showcaseview.targets.Target getTarget() {
            return target;
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }
    }
}
