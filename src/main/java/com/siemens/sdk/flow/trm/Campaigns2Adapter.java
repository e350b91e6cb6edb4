/*
 * Feeds a RecyclerView with Infotainment campaign entries, drawing entries whose id is -999 as
 * title-only headers and all others as full cards. onBindViewHolder fills each card's text, image
 * and media icons and records a tracker event on each bind. It wires taps to open a detail screen,
 * play audio or TTS through the registered media click listener, open YouTube or web links, or
 * select a store. The adapter shares its list with the caller, and refill, setList and the
 * play-state setters change it. The per-item play setters flag only entries matching the given id
 * and clear the rest, then redraw everything.
 */
package com.siemens.sdk.flow.trm;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.utils.TrmTracker;
import com.siemens.sdk.flow.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jonathanfinerty.once.Once;

public class Campaigns2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = com.siemens.sdk.flow.trm.Campaigns2Adapter.class.getSimpleName();
	private static final long DAY = 1000 * 60 * 60 * 24;
	private final static boolean ANIMATION_ENABLED = false;
	Utils utils;
	long startTimestamp;
	Map<Integer, Integer> positionIndex = new HashMap();
	boolean showMore = false;
	List<Integer> intl = new ArrayList<Integer>();
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd.MM.");
	SimpleDateFormat shortWeekdayFormat = new SimpleDateFormat("EEE");
	SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
	Activity app;
	boolean defaultLayout = false;
	Typeface font;
	ViewHolder viewHolder;
	Location lastLocation;
	private Context context;
	private RequestManager glide;
	private List<Infotainment> list;
	private CampaignsAdapter.OnInfotainmentMediaClickListener clickListener;

	/**
	 * Keeps the caller's list by reference rather than copying it, so later refill calls clear and
	 * refill that same object; the condensed font is loaded once for all holders.
	 */
	public Campaigns2Adapter(Context context, List<Infotainment> list, Activity app) {
		this.context = context;
		this.utils = Utils.getInstance();
		this.glide = Glide.with(context);
		positionIndex.clear();
		font = Typeface.createFromAsset(context.getAssets(), "OpenSans-CondLight.ttf");
		this.list = list;
		this.app = app;
		Once.initialise(context);
		this.startTimestamp = new Date().getTime() + 800;
	}

	/**
	 * Static accessors such as this one let the anonymous click listeners reach adapter fields
	 * through Campaigns2Adapter.this.
	 */
	public static CampaignsAdapter.OnInfotainmentMediaClickListener getClickListener(Campaigns2Adapter adapter) {
		return adapter.clickListener;
	}

	/**
	 * Recolors a view's background in place: every GradientDrawable state of a StateListDrawable
	 * gets the color, a plain GradientDrawable is recolored directly, and any other background
	 * type returns early and leaves the view untouched.
	 */
	public static void changeSolidColor(final View yourView, int color) {
		final Drawable[] drawable = new Drawable[1];
		final Drawable viewDrawable = yourView.getBackground();
		if (viewDrawable instanceof StateListDrawable) {
			final StateListDrawable stateDrawable = (StateListDrawable) viewDrawable;
			drawable[0] = stateDrawable;
			final int stateCount = stateDrawable.getStateCount();
			for (int i = 0; i < stateCount; i++) {
				final Drawable stateDraw = stateDrawable.getStateDrawable(i);
				if (stateDraw instanceof GradientDrawable) {
					final GradientDrawable shape = (GradientDrawable) stateDraw;
					shape.setColor(color);
				}
			}
		} else if (viewDrawable instanceof GradientDrawable) {
			final GradientDrawable shape = (GradientDrawable) viewDrawable;
			drawable[0] = (Drawable) shape;
			shape.setColor(color);
		} else {
			return;
		}
		yourView.setBackground(drawable[0]);
	}

	public static Context getContext(Campaigns2Adapter adapter) {
		return adapter.context;
	}

	/**
	 * Returns a raw List, which is why callers cast its elements to Infotainment.
	 */
	public static List getList(Campaigns2Adapter adapter) {
		return adapter.list;
	}

	public static String getTag() {
		return TAG;
	}

	private void startYoutube(String webRef) {

	}

	/**
	 * Throws IndexOutOfBoundsException for pk outside 0..size-1, as List.get does.
	 */
	public Infotainment getItemByPosition(int pk) {
		return list.get(pk);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The sentinel id -999 selects view type 1, which onCreateViewHolder builds from the
		// header layout; every other id is type 2, a full card.
		if (list.get(position).getId() == -999) {
			return 1;
		} else {
			return 2;
		}
	}

	public List<Infotainment> getItems() {
		return this.list;
	}

	public int getListSize() {
		return list.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		final Infotainment row = list.get(position);
		Date now = new Date();
		// Header entries show only the title in the condensed font and skip all card wiring below.
		if (viewHolder instanceof ViewHolderHeader) {
			ViewHolderHeader header = (ViewHolderHeader) viewHolder;
			header.campaign_header_title.setText(row.getTitle());
			header.campaign_header_title.setTypeface(font);
			return;
		}
		final ViewHolder holder = (ViewHolder) viewHolder;
		// The listener captures the bind-time position and rereads the list at click time. It
		// serializes that entry with Gson and passes it both as the "data" extra and through Utils
		// before starting CampaignDetailActivity. NEW_TASK is set because the adapter's context
		// need not be an Activity.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(Campaigns2Adapter.this), CampaignDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String extra = utils.getGson().toJson(getList(Campaigns2Adapter.this).get(position));
				intent.putExtra("feature_activity_name", ((Infotainment) getList(Campaigns2Adapter.this).get(position)).getTitle());
				intent.putExtra("data", extra);
				intent.setAction(intent.getAction());
				utils.setTempNvp("data", extra);
				utils.setInfotainment(list.get(position));
				getContext(Campaigns2Adapter.this).startActivity(intent);
			}
		});
		// The item click listener above is already attached when the row is null; only the
		// remaining binding is skipped.
		if (row == null) {
			return;
		}
		// The content type is computed once and reused by both the bind tracker event and the
		// web-click event.
		final int ELEMENT_TYPE = TrmTracker.getContentType(row);

		// A positive ratingUnits shows the rate icon. Null or empty voting options hide the icon,
		// and any other voting options show the vote icon.
		if (row.getRatingUnits() > 0) {
			holder.campaign_info_iv.setImageResource(R.drawable.info_type_rate);
			holder.campaign_info_iv.setVisibility(View.VISIBLE);
		} else if (row.getVotingOptions() == null || row.getVotingOptions().equals("")) {
			holder.campaign_info_iv.setImageResource(R.drawable.info_type_info);
			holder.campaign_info_iv.setVisibility(View.GONE);
		} else {
			holder.campaign_info_iv.setImageResource(R.drawable.info_type_vote);
			holder.campaign_info_iv.setVisibility(View.VISIBLE);
		}
		// A first feedback element overrides only the image, not the visibility: non-empty correct
		// answers give the rate icon, otherwise the vote icon. For example, ratingUnits 0, no
		// voting options and a feedback element with answers leave the rate image on a view that
		// stays GONE.
		if (row.getFeedbackElements() != null && row.getFeedbackElements().size() > 0 && row.getFeedbackElements().get(0) != null) {
			if (row.getFeedbackElements().get(0).getCorrectAnswers() != null && !row.getFeedbackElements().get(0).getCorrectAnswers().equals("")) {
				holder.campaign_info_iv.setImageResource(R.drawable.info_type_rate);
			} else {
				holder.campaign_info_iv.setImageResource(R.drawable.info_type_vote);
			}

		}


		// Empty text is set to "" so a recycled holder does not keep the previous entry's text;
		// non-empty text is rendered as legacy-mode HTML.
		if (row.getText() != null && !row.getText().equals("")) {
			holder.text_tv.setText(Html.fromHtml(row.getText(), Html.FROM_HTML_MODE_LEGACY));
		} else {
			holder.text_tv.setText("");
		}

		holder.title_tv.setText(row.getTitle());

		if (row.getImageRef() != null && !row.getImageRef().equals("")) {

			holder.image_iv.setVisibility(View.VISIBLE);

			RequestBuilder glideReq;

			// Refs ending in ".gif" load through asGif so they animate. All images are disk-cached
			// as both source and transformed result, show a loading placeholder and are
			// center-cropped.
			if (row.getImageRef().endsWith(".gif")) {

				glideReq = this.glide.asGif().load(row.getImageRef());
			} else {
				glideReq = this.glide.load(row.getImageRef());
			}

			glideReq.apply(
					new RequestOptions()
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.placeholder(R.drawable.icon_loading)
							.centerCrop()
			).into(holder.image_iv);
		} else {

			holder.image_iv.setVisibility(View.GONE);
		}

		holder.campaign_tts_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This goes straight to the media click listener, so setMediaClickListener must
				// have been called before the user taps.
				getClickListener(Campaigns2Adapter.this).onTtsClicked(row);
			}
		});


		if (row.getYoutubeRef() != null && !row.getYoutubeRef().equals("")) {
			glide.load(R.drawable.you_tube_small).into(holder.campaign_yt_iv);
			holder.campaign_yt_iv.setVisibility(View.VISIBLE);
			holder.campaign_yt_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The video id is the text after "v=", so a ref containing "watch?v=abc" gives
					// "abc"; a ref without "v=" falls back to its last path segment.
					String[] refParts = row.getYoutubeRef().split("v=");
					String videoId = refParts.length > 1 ? refParts[1] : Uri.parse(row.getYoutubeRef()).getLastPathSegment();
					watchYoutubeVideo(videoId, row.getYoutubeRef());
				}
			});

		} else {
			// Entries without a video get the gray icon, a cleared listener and GONE, so a
			// recycled holder drops the previous entry's handler; the audio and web branches below
			// do the same.
			glide.load(R.drawable.you_tube_small_gray).into(holder.campaign_yt_iv);
			holder.campaign_yt_iv.setOnClickListener(null);
			holder.campaign_yt_iv.setVisibility(View.GONE);
		}

		if (row.getAudioRef() != null && !row.getAudioRef().equals("")) {
			glide.load(R.drawable.campaign_audio_icon).into(holder.campaign_audio_iv);
			holder.campaign_audio_iv.setVisibility(View.VISIBLE);
			holder.campaign_audio_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getClickListener(Campaigns2Adapter.this).onAudioClicked(row);
				}
			});
		} else {
			glide.load(R.drawable.campaign_audio_icon_gray).into(holder.campaign_audio_iv);
			holder.campaign_audio_iv.setOnClickListener(null);
			holder.campaign_audio_iv.setVisibility(View.GONE);
		}

		if (row.getWebRef() != null && !row.getWebRef().equals("")) {
			glide.load(R.drawable.ic_link).into(holder.campaign_web_iv);
			holder.campaign_web_iv.setVisibility(View.VISIBLE);
			holder.campaign_web_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tag = getTag();
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(row.getWebRef()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// If no app can open the web ref, the click returns before tracking, so action
					// code 5 is recorded only after an activity was started.
					try {
						getContext(Campaigns2Adapter.this).startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						return;
					}
					TrmTracker.getInstance(getContext(Campaigns2Adapter.this)).track(tag, row.getTitle(), 5, ELEMENT_TYPE, row.getGroupRef());
				}
			});
		} else {
			glide.load(R.drawable.globe_icon_gray).into(holder.campaign_web_iv);
			holder.campaign_web_iv.setOnClickListener(null);
			holder.campaign_web_iv.setVisibility(View.GONE);
		}

		// These loads run after the media branches and replace the audio icon chosen above,
		// showing the green variant while the entry's audio or TTS flag is set.
		glide.load((Integer) (row.isAudioPlaying() ? R.drawable.campaign_audio_icon_green : R.drawable.campaign_audio_icon)).into(holder.campaign_audio_iv);
		glide.load((Integer) (row.isTtsPlaying() ? R.drawable.campaign_tts_icon_green : R.drawable.campaign_tts_icon)).into(holder.campaign_tts_iv);

		String tag = TAG;
		// The shop icon appears only for a positive store ref. A tap resolves the Store through
		// Utils and stores it there, doing nothing when no store matches.
		if (row.getStoreRef() > 0) {
			holder.campaign_shop_iv.setVisibility(View.VISIBLE);
			holder.campaign_shop_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Store s = utils.getStoreByRef(row.getStoreRef());
					if (s == null) {
						return;

					}
					utils.setStore(s);
				}
			});
		} else {
			holder.campaign_shop_iv.setVisibility(View.GONE);
		}

		// Every bind, including the rebinds after notifyDataSetChanged, records a tracker event
		// with action code 1.
		TrmTracker.getInstance(context).track(tag, row.getTitle(), 1, ELEMENT_TYPE, row.getGroupRef());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		LayoutInflater lotion = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The "con_menu_filter_1" preference, false by default, picks the full card layout when
		// true and the compact one otherwise; it is read each time a holder is created.
		boolean landingPage1 = utils.getPrefs().getBoolean("con_menu_filter_1", defaultLayout);
		int landingPage = landingPage1 ? R.layout.campaign_row_layout : R.layout.campaign_row_layout_compact;


		if (viewType == 1) {

			final View row = lotion.inflate(R.layout.campaign_row_layout_header, parent, false);
			return new ViewHolderHeader(row);
		}

		final View row = lotion.inflate(landingPage, parent, false);

		return new ViewHolder(row);
	}

	/**
	 * Clears the held list in place and copies the argument into it, so the argument must be a
	 * different object. Passing the held list would empty it before the copy. The change also
	 * reaches anyone sharing that list.
	 */
	public void refill(List<Infotainment> list) {
		this.intl.clear();
		this.positionIndex.clear();
		this.list.clear();

		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Entries with the given id get the requested audio flag and every entry's TTS flag is
	 * cleared, so audio and TTS never show as playing together; the full redraw lets binding swap
	 * the icons.
	 */
	public void setAudioPlaying(Infotainment currentInfotainment, boolean audioPlaying) {
		if (this.list == null) {
			return;
		}

		for (Infotainment i : this.list) {
			if (i.getId() == currentInfotainment.getId()) {
				i.setAudioPlaying(audioPlaying);
				i.setTtsPlaying(false);
			} else {
				i.setTtsPlaying(false);
				i.setAudioPlaying(false);
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference without notifying, so the caller must trigger a redraw; returns
	 * this for chaining.
	 */
	public Campaigns2Adapter setList(List<Infotainment> list) {
		this.list = list;
		return this;
	}

	public void setMediaClickListener(CampaignsAdapter.OnInfotainmentMediaClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Mirrors the audio variant: matching ids get the TTS flag, other entries lose it, and every
	 * audio flag is cleared.
	 */
	public void setTtsPlaying(Infotainment currentInfotainment, boolean playing) {
		if (this.list == null) {
			return;
		}

		for (Infotainment i : this.list) {
			if (i.getId() == currentInfotainment.getId()) {
				i.setTtsPlaying(playing);
			} else {
				i.setTtsPlaying(false);
			}

			i.setAudioPlaying(false);
		}

		notifyDataSetChanged();
	}

	/**
	 * Tries the YouTube app scheme with the id first; when no activity handles it, opens the full
	 * video URL instead.
	 */
	public void watchYoutubeVideo(String id, String video_url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video_url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(intent);
		}
	}

	/**
	 * Sets the audio flag on every entry and leaves TTS flags as they are, unlike the per-item
	 * variant, which clears all other entries.
	 */
	public void setAudioPlaying(boolean b) {
		if (this.list == null) {
			return;
		}

		for (Infotainment i : this.list) {
			i.setAudioPlaying(b);
		}

		notifyDataSetChanged();
	}

	/**
	 * Sets the TTS flag on every entry and leaves audio flags as they are.
	 */
	public void setTtsPlaying(boolean b) {
		if (this.list == null) {
			return;
		}

		for (Infotainment i : this.list) {
			i.setTtsPlaying(b);
		}

		notifyDataSetChanged();
	}

	public interface OnInfotainmentMediaClickListener {

		void onAudioClicked(Infotainment i);

		void onTtsClicked(Infotainment i);
	}

	/**
	 * The header holder looks up only the title view, so its other view fields stay null and
	 * binding must not touch them.
	 */
	public class ViewHolderHeader extends RecyclerView.ViewHolder {
		protected ImageView image_iv, campaign_yt_iv, campaign_audio_iv, campaign_web_iv, campaign_tts_iv,
				campaign_shop_iv, campaign_info_iv;
		protected TextView text_tv, title_tv, campaign_header_title;
		int type, layout;

		public ViewHolderHeader(View itemView) {
			super(itemView);
			this.campaign_header_title = (TextView) itemView.findViewById(R.id.campaign_header_title);
			this.campaign_header_title.setTypeface(font);

			itemView.setTag(this);
		}

	}

	/**
	 * The card holder looks up every text and icon view once, so both card layouts must contain
	 * all these ids.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		protected ImageView image_iv, campaign_yt_iv, campaign_audio_iv, campaign_web_iv, campaign_tts_iv,
				campaign_shop_iv, campaign_info_iv;
		protected TextView text_tv, title_tv, campaign_header_title;
		int type, layout;

		public ViewHolder(View itemView) {
			super(itemView);
			this.text_tv = (TextView) itemView.findViewById(R.id.campaign_text_list);

			this.title_tv = (TextView) itemView.findViewById(R.id.campaign_title_list);

			this.image_iv = (ImageView) itemView.findViewById(R.id.campaign_image_list);
			this.campaign_yt_iv = (ImageView) itemView.findViewById(R.id.campaign_yt_iv);
			this.campaign_audio_iv = (ImageView) itemView.findViewById(R.id.campaign_audio_iv);
			this.campaign_web_iv = (ImageView) itemView.findViewById(R.id.campaign_web_iv);
			this.campaign_tts_iv = (ImageView) itemView.findViewById(R.id.campaign_tts_iv);
			this.campaign_shop_iv = (ImageView) itemView.findViewById(R.id.campaign_shop_iv);
			this.campaign_info_iv = (ImageView) itemView.findViewById(R.id.con_type_iv);

			this.text_tv.setTypeface(font);
			this.title_tv.setTypeface(font);
			itemView.setTag(this);
		}

	}

	/**
	 * Orders entries by title (ALPHA), by ascending id (LAST_ACT), or by element type and then
	 * title (GROUP); any other orderType treats all entries as equal.
	 */
	public class MyComparatorB implements Comparator<Infotainment> {

		public static final int ALPHA = 1;
		public static final int LAST_ACT = 2;
		public static final int GROUP = 3;

		private int orderType;

		public MyComparatorB(int orderType) {
			this.orderType = orderType;
		}

		@Override
		public int compare(Infotainment lhs, Infotainment rhs) {
			switch (orderType) {
				case ALPHA:
					return lhs.getTitle().compareTo(rhs.getTitle());
				case LAST_ACT:
					return lhs.getId() - rhs.getId();
				case GROUP:
					int res = lhs.getElementType() - rhs.getElementType();
					if (res != 0) {
						return res;
					} else {
						return lhs.getTitle().compareTo(rhs.getTitle());
					}
			}
			return 0;
		}
	}

}
