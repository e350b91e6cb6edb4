/*
 * Shows a full-screen tutorial as a swipeable ViewPager2, with a TabLayout as page indicator. Each
 * page's header, description and image come from the tutorial resource arrays. In right-to-left
 * layouts the adapter stores pages in reverse order and the dialog starts on the last position, so
 * the first tutorial page is still shown first and taps step backwards through positions. Tapping
 * a page moves to the next page, and the close text dismisses the dialog. Each selected page is
 * reported to Webbug with its 1-based logical number.
 */
package de.talnolor.advice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.Bindable;

import java.util.LinkedList;
import java.util.List;

public class TutorialDialog extends Dialog {

    /**
     * Holds one page per header entry; the three lists are filled together in the constructor, so
     * index i of each list belongs to the same page.
     */
    public static class TutorialPagerAdapter extends RecyclerView.Adapter<TutorialPagerAdapter.PageViewHolder> {

        public final List<Integer> imageResIds;
        public final List<String> headers;
        public final List<String> descriptions;
        public final Context context;
        public final View.OnClickListener clickListener;

        /**
         * Read once per adapter; when true, every page uses the picture-only layout and the image
         * carries header and description as its content description.
         */
        public final boolean accessibilityEnabled = AppConfig.getInstance2().isTutorialPictureOnly();

        /**
         * Counts the pages built in the constructor, which equals the number of header strings;
         * the description and image arrays do not change it.
         */
        public int itemCount = 0;

        public TutorialPagerAdapter(Context context, boolean invertOrder, View.OnClickListener clickListener) {
            this.context = context;
            imageResIds = new LinkedList<>();
            headers = new LinkedList<>();
            descriptions = new LinkedList<>();
            this.clickListener = clickListener;

            final String[] tutorialHeaders = context.getResources().getStringArray(R.array.haf_tutorial_head);
            final String[] tutorialDesc = context.getResources().getStringArray(R.array.haf_tutorial_desc);
            // An empty description is added when the description array has no entry for the index,
            // so that list has as many entries as headers.
            int numHeaders = tutorialHeaders.length;
            // With invertOrder each array is read from its end, e.g. three headers A, B, C become
            // pages C, B, A.
            for (int i = 0; i < tutorialHeaders.length; i++) {
                itemCount++;
                headers.add(invertOrder ?
                        tutorialHeaders[numHeaders - 1 - i] :
                        tutorialHeaders[i]);
                // Checks the array index that is actually read. Example: three headers, two
                // descriptions, invertOrder true: at i = 0 the index is 2, which is not below
                // length 2, so the first page gets an empty description.
                if (tutorialDesc.length > (invertOrder ? numHeaders - 1 - i : i)) {
                    descriptions.add(invertOrder ?
                            tutorialDesc[numHeaders - 1 - i] :
                            tutorialDesc[i]);
                } else {
                    descriptions.add("");
                }
                // Uses the same logical index as the header, so images stay paired with their text
                // when the order is inverted.
                imageResIds.add(invertOrder ? getImageResource(numHeaders - 1 - i) : getImageResource(i));
            }
        }

        /**
         * Reloads the whole image array on each call and returns the entry at the logical page
         * index, not the pager position.
         */
        public int getImageResource(int pageIndex) {
            final int[] tutorialImages = AppUtils.getResourceArray(context, R.array.haf_tutorial_images, R.drawable.haf_tutorial_default_image);
            return tutorialImages[pageIndex];
        }

        @Override
        public void onBindViewHolder(PageViewHolder holder, int position) {
            // The listener is the dialog's goToAdjacentPage, so a tap anywhere on a page moves one
            // page in reading direction.
            holder.itemView.setOnClickListener(clickListener);
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The choice ignores viewType, so all pages of one adapter use the same holder kind.
            if (accessibilityEnabled) {
                return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.haf_view_tutorial_pic_item, parent, false));
            } else {
                return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.haf_view_tutorial_item, parent, false));
            }
        }

        public abstract static class PageViewHolder extends RecyclerView.ViewHolder implements Bindable<Integer> {

            public PageViewHolder(View view) {
                super(view);
            }
        }

        /**
         * Extends the image holder, so the image is bound first and the two texts afterwards.
         */
        public class TextViewHolder extends ImageViewHolder {

            public final TextView headerText;
            public final TextView descText;

            public TextViewHolder(View view) {
                super(view);
                headerText = view.findViewById(R.id.text_tutorial_item_head);
                descText = view.findViewById(R.id.text_tutorial_item_desc);
            }

            @Override
            public void bind(Integer integer) {
                super.bind(integer);

                headerText.setText(headers.get(integer));
                descText.setText(descriptions.get(integer));
            }
        }

        public class ImageViewHolder extends PageViewHolder {

            public final ImageView image;

            public ImageViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.image_tutorial_item);
            }

            @Override
            public void bind(Integer integer) {
                // Pages whose stored image id is null get neither an image nor a content
                // description.
                if (imageResIds.get(integer) != null) {
                    image.setImageResource(imageResIds.get(integer));

                    // Text pages show header and description in their TextViews, so only
                    // picture-only mode copies them onto the image.
                    if (!AppConfig.getInstance2().isTutorialPictureOnly() || headers.isEmpty() || descriptions.isEmpty()) {
                        return;
                    }

                    image.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    // Header and description are joined by a line break into the single content
                    // description a screen reader reads for the image.
                    image.setContentDescription(headers.get(integer) + "\n" + descriptions.get(integer));
                }
            }
        }
    }

    /**
     * Records the close event before dismissing the dialog.
     */
    public class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Webbug.trackEvent("tutorial-closed");
            TutorialDialog.this.dismiss();
        }
    }

    /**
     * Fixed at construction; paging direction and page tracking both use it to convert between
     * pager positions and logical pages.
     */
    public final boolean isRtl;
    public final ViewPager2 pager;

    public TutorialDialog(Context context) {
        super(context, R.style.HaCon_FullscreenDialog);
        setContentView(R.layout.haf_dialog_tutorial);

        isRtl = AppUtils.isRtl(getContext());

        pager = findViewById(R.id.pager_tutorial);
        // Passes isRtl as invertOrder, so in right-to-left layouts the last pager position holds
        // the first tutorial page.
        pager.setAdapter(new TutorialPagerAdapter(context, isRtl,
                (v) -> goToAdjacentPage(v)));

        // Starts on the position holding the first tutorial page, e.g. position 3 with four
        // headers in RTL. The count is read again from the header array, which matches the
        // adapter's item count.
        pager.setCurrentItem(isRtl ?
                context.getResources().getStringArray(R.array.haf_tutorial_head).length - 1 :
                0
        );

        pager.setContentDescription(context.getString(R.string.haf_nav_title_tutorial));

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                trackCurrentPage();
            }
        });

        final TabLayout indicator = findViewById(R.id.page_indicator_tutorial);
        // The mediator creates one indicator tab per adapter item and keeps tab selection in step
        // with the pager.
        new TabLayoutMediator(indicator, pager, TutorialDialog::configureTab).attach();

        TextView closeText = findViewById(R.id.text_tutorial_close);
        // The close text is optional in the layout; when it is absent, no close listener is
        // attached.
        if (closeText != null) {
            closeText.setText(getContext().getString(R.string.haf_tutorial_close));
            closeText.setOnClickListener(new CloseClickListener());
        }
    }

    /**
     * Leaves each tab unconfigured, so the indicator tabs get no text or icon.
     */
    public static void configureTab(TabLayout.Tab tab, int pos) {

    }

    /**
     * Ignores the view argument. Example: LTR on the last of four pages gives next = 4, which is
     * not below the item count, so the tap does nothing; RTL at position 0 gives -1 and likewise
     * stops.
     */
    public final void goToAdjacentPage(View v) {
        final int next = pager.getCurrentItem() + (isRtl ? -1 : 1);
        if (next < 0 || next >= pager.getAdapter().getItemCount()) {
            return;
        }
        pager.setCurrentItem(next, true);
    }

    /**
     * Maps the pager position back to the logical page before reporting. Example: four pages in
     * RTL at position 3 gives index 0, sent as page "1". Nothing is tracked when the dialog has no
     * owner activity.
     */
    public final void trackCurrentPage() {
        final int index = isRtl ?
                pager.getAdapter().getItemCount() - 1 - pager.getCurrentItem() :
                pager.getCurrentItem();

        final Activity activity = getOwnerActivity();
        if (activity != null) {
            Webbug.trackScreen(activity, "tutorial", new Webbug.Param("page", String.valueOf(index + 1)));
        }
    }
}
