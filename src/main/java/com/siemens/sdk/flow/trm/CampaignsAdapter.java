/*
 * Renders a list of Infotainment campaign items as rows, with header rows, per-item media buttons
 * and playback state. getView picks a full or compact row layout from a stored preference and
 * reuses recycled rows through a ViewHolder tagged with its layout. It fills text and images
 * through Glide and wires taps to the detail screen, external links, YouTube, a store lookup, or
 * the registered media listener. The playing-state setters change flags on the shared list items
 * and call notifyDataSetChanged, so getView redraws the TTS and audio icons from those flags.
 * setMediaClickListener must be called before a TTS or audio icon is tapped.
 */
package com.siemens.sdk.flow.trm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.utils.TrmTracker;
import com.siemens.sdk.flow.utils.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The same list object is passed to ArrayAdapter and kept in the list field, so refill and the
 * playing-state setters change the data the superclass counts and returns.
 */
public class CampaignsAdapter extends ArrayAdapter<Infotainment> {

	/** The Constant TAG. */
	private static final String TAG = "CampaignsAdapter";

	private static final boolean		ANIMATION_ENABLED	= false;
	long startTimestamp;
	/**
	 * Fetched on the first getView call and reused for every later row.
	 */
	LayoutInflater inflater;
	private final Context						context;
	private final List<Infotainment>              list;
	/**
	 * Bound to the construction context; every image and icon load in getView goes through it.
	 */
	private RequestManager								  glide;
	/**
	 * Cleared in the constructor and in refill.
	 */
	List<Integer> intl = new ArrayList<Integer>();
	Map<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
	/**
	 * The TTS and audio tap handlers call this without a null check, so it must be set before
	 * those icons are tapped.
	 */
	private OnInfotainmentMediaClickListener clickListener;

	Utils utils;
	
	/**
	 * Fallback for the "con_menu_filter_1" preference when it is absent; false selects the compact
	 * row layout.
	 */
	boolean defaultLayout = false;
	
	/**
	 * Applied to the header title and to each row's title and text views.
	 */
	Typeface font;
	
	public CampaignsAdapter(Context context, List<Infotainment> list) {
		super(context, R.layout.campaign_row_layout, list);
		this.context = context;
		glide = Glide.with(this.context);
		intl.clear();
		positionMap.clear();
		this.list = list;
		// The font asset must be packaged with the app, because createFromAsset fails when the
		// asset is missing.
		font =  Typeface.createFromAsset(context.getAssets(), "OpenSans-CondLight.ttf");
		utils =  Utils.getInstance(); 
		
		// Construction time in milliseconds plus 800.
		startTimestamp = new Date().getTime() + 800;
	}

	private void startYoutube(String youtubeRef) {
		// no-op
	}

	/**
	 * @return the list size
	 */
	public int getListSize() {
		// Counts the shared list, so it matches the adapter count after refill.
		return list.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView , ViewGroup parent){
		// Order matters below: choose the layout, return early for header rows, reuse or inflate
		// the view, then bind every widget. Each widget is set in both branches so that a recycled
		// row keeps nothing from its previous item.
		View view = convertView;
		final Infotainment infotainment = list.get(position);
		
		// The inflater comes from the construction context rather than from the parent.
		if (inflater == null) {
			inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		///////////////////////////////////////////////////////////////////////////
		// LAYOUT CHOICE
		///////////////////////////////////////////////////////////////////////////
		int res_id = R.layout.campaign_row_layout;
		// Preference true selects campaign_row_layout; false or absent selects
		// campaign_row_layout_compact.
		if (utils.getPrefs().getBoolean("con_menu_filter_1" , defaultLayout)){
			res_id = R.layout.campaign_row_layout;
		} else {
			res_id = R.layout.campaign_row_layout_compact;
		}
		
		///////////////////////////////////////////////////////////////////////////
		// HEADER
		///////////////////////////////////////////////////////////////////////////
		if (infotainment.getId() == -999){
			view = inflater.inflate(R.layout.campaign_row_layout_header , parent, false); 
			// Header rows are always inflated fresh. Their holder keeps layout 0, and no layout
			// resource id is 0, so a recycled header never passes the layout check below and is
			// re-inflated as a normal row.
			ViewHolder temp = new ViewHolder();
			temp.campaign_header_title = (TextView) view.findViewById(R.id.campaign_header_title);
			temp.campaign_header_title.setTypeface(font);
			temp.campaign_header_title.setText(infotainment.getTitle());
			view.setTag(temp);
			return view;
		}
		
		///////////////////////////////////////////////////////////////////////////
		// VIEW HOLDER FILL
		///////////////////////////////////////////////////////////////////////////
		if (view == null || ((ViewHolder) view.getTag()).layout != res_id) { // select the good layout 
			// Re-inflate when there is no recycled view, or when it was built for the other
			// layout, for example after the preference was toggled.
			view = inflater.inflate(res_id , parent, false);
			
			ViewHolder temp = new ViewHolder();
			
			temp.text_tv = (TextView) view.findViewById(R.id.campaign_text_list);
			temp.title_tv = (TextView) view.findViewById(R.id.campaign_title_list);
			temp.image_iv = (ImageView) view.findViewById(R.id.campaign_image_list);
			temp.campaign_yt_iv = (ImageView) view.findViewById(R.id.campaign_yt_iv);
			temp.campaign_audio_iv = (ImageView) view.findViewById(R.id.campaign_audio_iv);
			temp.campaign_web_iv = (ImageView) view.findViewById(R.id.campaign_web_iv);
			temp.campaign_tts_iv = (ImageView) view.findViewById(R.id.campaign_tts_iv);
			temp.campaign_shop_iv = (ImageView) view.findViewById(R.id.campaign_shop_iv);
			temp.campaign_info_iv = (ImageView) view.findViewById(R.id.con_type_iv);
			temp.layout = res_id;
			
			temp.text_tv.setTypeface(font);
			temp.title_tv.setTypeface(font);
			view.setTag(temp);
		}
		
		final ViewHolder viewHolder = (ViewHolder) view.getTag();
		viewHolder.layout = res_id;
		viewHolder.type = infotainment.getElementType();
		
		///////////////////////////////////////////////////////////////////////////
		// CLICK ON A ROW => DETAILS
		///////////////////////////////////////////////////////////////////////////
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. The
				// item is passed to the detail screen as Gson JSON in the "data" extra, and also
				// handed over through Utils as temporary data and as the current infotainment.
				Intent intent = new Intent(context , CampaignDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String extra = utils.getGson().toJson(list.get(position));
				intent.putExtra("feature_activity_name",  list.get(position).getTitle());
				intent.putExtra("data", extra);
				intent.setAction(intent.getAction());
				utils.setTempNvp("data", extra);
				utils.setInfotainment(list.get(position));
				
				getContext().startActivity(intent);
			}
		});
		
		// Computed once per bind and used by both the row-shown tracking event and the web-link
		// tracking event.
		int ELEMENT_TYPE = TrmTracker.getContentType(infotainment);
		
		///////////////////////////////////////////////////////////////////////////
		// RATING - VOTING  IMG DEF
		///////////////////////////////////////////////////////////////////////////
		if (infotainment.getRatingUnits() > 0){
			// Precedence rules: ratingUnits above 0 shows the rate icon. Otherwise, non-empty
			// votingOptions shows the vote icon. Otherwise the info icon is hidden.
			viewHolder.campaign_info_iv.setImageResource(R.drawable.info_type_rate);
			viewHolder.campaign_info_iv.setVisibility(View.VISIBLE);
		} else {
			if (infotainment.getVotingOptions() != null && !infotainment.getVotingOptions().equals("")){
				viewHolder.campaign_info_iv.setImageResource(R.drawable.info_type_vote);
				viewHolder.campaign_info_iv.setVisibility(View.VISIBLE);
			} else { 
				viewHolder.campaign_info_iv.setImageResource(R.drawable.info_type_info);
				viewHolder.campaign_info_iv.setVisibility(View.GONE);
			}
		}
		
		// Feedback elements only swap the image, not its visibility. For example, with ratingUnits
		// 0, no voting options and a first feedback element that has correct answers, the rate
		// image is set but the icon stays GONE.
		if (infotainment.getFeedbackElements() != null && infotainment.getFeedbackElements().size() >0 && infotainment.getFeedbackElements().get(0) != null){
			if (infotainment.getFeedbackElements().get(0).getCorrectAnswers() != null && !infotainment.getFeedbackElements().get(0).getCorrectAnswers().equals("")){
				viewHolder.campaign_info_iv.setImageResource(R.drawable.info_type_rate);
			} else {
				viewHolder.campaign_info_iv.setImageResource(R.drawable.info_type_vote);
			}
		}
		
		///////////////////////////////////////////////////////////////////////////////////
		// TEXT
		///////////////////////////////////////////////////////////////////////////////////
		if (infotainment.getText() != null && !infotainment.getText().equals(""))
			viewHolder.text_tv.setText(Html.fromHtml(infotainment.getText(), 0));
		else
			viewHolder.text_tv.setText("");
		
		///////////////////////////////////////////////////////////////////////////////////
		// TITLE
		///////////////////////////////////////////////////////////////////////////////////
		viewHolder.title_tv.setText(infotainment.getTitle());

		///////////////////////////////////////////////////////////////////////////////////
		// IMAGE
		///////////////////////////////////////////////////////////////////////////////////
		if (infotainment.getImageRef() != null && !infotainment.getImageRef().equals("")){
			
			// The match on ".gif" is case-sensitive, so a ".GIF" reference loads through the plain
			// request. Both requests cache all variants on disk, show icon_loading while loading,
			// and center-crop the image.
			viewHolder.image_iv.setVisibility(View.VISIBLE);
			// gifs go through the gif request, everything else through the plain one
			if (infotainment.getImageRef().endsWith(".gif")){
				glide.asGif().load(infotainment.getImageRef())
				.apply(new RequestOptions() 
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.icon_loading).centerCrop())
				
				.into(viewHolder.image_iv);
				
			} else {
				glide.load(infotainment.getImageRef())
				.apply(new RequestOptions() 
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.icon_loading).centerCrop())
			
				.into(viewHolder.image_iv);		
			}
		} else {
			// Hides the image view when the reference is null or empty.
			viewHolder.image_iv.setVisibility(View.GONE);
		}
		
		///////////////////////////////////////////////////////////////////////////////////
		// TTS VIEW
		///////////////////////////////////////////////////////////////////////////////////
		viewHolder.campaign_tts_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Set on every row whatever the item's content; the TTS icon's visibility is never
				// changed here.
				clickListener.onTtsClicked(infotainment);
			}
		});
		
		///////////////////////////////////////////////////////////////////////////////////
		// YOUTUBE VIEW
		///////////////////////////////////////////////////////////////////////////////////
		if (infotainment.getYoutubeRef() != null && !infotainment.getYoutubeRef().equals("")){
			glide.load(R.drawable.you_tube_small)
				.into(viewHolder.campaign_yt_iv);
			viewHolder.campaign_yt_iv.setVisibility(View.VISIBLE);
			viewHolder.campaign_yt_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String sURL = infotainment.getYoutubeRef(); //URL address
					// The id is everything after the first "v=". For "watch?v=abc123" it is
					// "abc123", and any later query parameters stay attached to it. Without
					// "v=", the last path segment is used.
					String[] parts = sURL.split("v=");
					String id = parts.length > 1 ? parts[1] : Uri.parse(sURL).getLastPathSegment();
					// Tries the YouTube app scheme with the extracted id first, and
					// watchYoutubeVideo falls back to the full URL.
					watchYoutubeVideo(id , sURL);
				}
			});
			
		} else {
			glide.load(R.drawable.you_tube_small_gray)
			.into(viewHolder.campaign_yt_iv);
			// Recycled rows may carry a handler bound to an earlier item, so it is removed
			// whenever this item has no YouTube reference.
			viewHolder.campaign_yt_iv.setOnClickListener(null);
			viewHolder.campaign_yt_iv.setVisibility(View.GONE);
		}
		
		
		///////////////////////////////////////////////////////////////////////////////////
		// AUDIO VIEW
		///////////////////////////////////////////////////////////////////////////////////
		if (infotainment.getAudioRef() != null && !infotainment.getAudioRef().equals("")){
			glide.load(R.drawable.campaign_audio_icon)
				.into(viewHolder.campaign_audio_iv);
			viewHolder.campaign_audio_iv.setVisibility(View.VISIBLE);	
			viewHolder.campaign_audio_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					clickListener.onAudioClicked(infotainment);
				}
			});
		} else {
			glide.load(R.drawable.campaign_audio_icon_gray)
			.into(viewHolder.campaign_audio_iv);
			// Clears any handler a recycled row kept from an earlier item.
			viewHolder.campaign_audio_iv.setOnClickListener(null);
			viewHolder.campaign_audio_iv.setVisibility(View.GONE);	

		}
		
		///////////////////////////////////////////////////////////////////////////////////
		// WEB VIEW
		///////////////////////////////////////////////////////////////////////////////////
		if (infotainment.getWebRef() != null && !infotainment.getWebRef().equals("")){
			glide.load(R.drawable.ic_link)
				.into(viewHolder.campaign_web_iv );
			viewHolder.campaign_web_iv.setVisibility(View.VISIBLE);	
			viewHolder.campaign_web_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The tracking event (code 5) is sent only after startActivity returns. When
					// no app can open the link, the exception is swallowed and nothing is tracked.
					Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(infotainment.getWebRef()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						context.startActivity(intent);
						TrmTracker.getInstance(context).track(TAG, infotainment.getTitle(), 5, ELEMENT_TYPE, infotainment.getGroupRef());
					} catch (ActivityNotFoundException ex) {
						// no activity can open this link
					}
				}
			});

		}  else {
			glide.load(R.drawable.globe_icon_gray)
			.into(viewHolder.campaign_web_iv);
			// Removes any handler kept by a recycled row.
			viewHolder.campaign_web_iv.setOnClickListener(null);
			viewHolder.campaign_web_iv.setVisibility(View.GONE);	
		}
		
		///////////////////////////////////////////////////////////////////////////////////
		// PLAYING STATE COLOR
		///////////////////////////////////////////////////////////////////////////////////
		glide.load((Integer) (infotainment.isAudioPlaying() ?  R.drawable.campaign_audio_icon_green: R.drawable.campaign_audio_icon))
			.into(viewHolder.campaign_audio_iv);
		
		// The audio load just above replaces whatever image the audio section set, including the
		// gray icon. The icons therefore show green while the item's audio or TTS flag is set.
		glide.load((Integer) (infotainment.isTtsPlaying() ?  R.drawable.campaign_tts_icon_green: R.drawable.campaign_tts_icon))
			.into(viewHolder.campaign_tts_iv);
		

		// Only a positive store reference shows the shop icon. A tap looks the store up in Utils
		// and stores it there; a failed lookup does nothing.
		if (infotainment.getStoreRef() > 0){
			viewHolder.campaign_shop_iv.setVisibility(View.VISIBLE);
			viewHolder.campaign_shop_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Store store = utils.getStoreByRef(infotainment.getStoreRef());
					if (store == null ) return;
					utils.setStore(store);
				}
			});
		} else {
			viewHolder.campaign_shop_iv.setVisibility(View.GONE);
		}
		
		///////////////////////////////////////////////////////////////////////////////////
		// TRM
		///////////////////////////////////////////////////////////////////////////////////
		TrmTracker.getInstance(context).track(TAG, infotainment.getTitle(), 1 , ELEMENT_TYPE, infotainment.getGroupRef());
		
		// The tracking call above, with code 1, runs for every non-header bind, so a row scrolled
		// back into view is tracked again.
		return view;
	}

	/**
	 * Refill the List.
	 *
	 * @param list the new list
	 */
	public void refill(List<Infotainment> list) {
		// Replaces the contents in place rather than swapping lists, because the superclass holds
		// the same list. Passing the adapter's own list empties it, since clear runs before
		// addAll.
		intl.clear();
		positionMap.clear();
		this.list.clear();
		this.list.addAll(list);
		
		notifyDataSetChanged();
	}
	
	/**
	 * layout records the resource the row was inflated from; getView compares it with the
	 * preferred layout before reusing the view.
	 */
	public static class ViewHolder {
		int layout;
		int type;
		protected ImageView campaign_audio_iv;
		protected ImageView campaign_yt_iv;
		protected ImageView image_iv;
		protected ImageView campaign_web_iv;
		protected ImageView campaign_info_iv;
		protected TextView text_tv;
		protected TextView title_tv;
		protected ImageView campaign_shop_iv;
		protected TextView campaign_header_title;
		protected ImageView campaign_tts_iv;
	}
	
	/**
	 * Opens the vnd.youtube: URI first. If no activity handles it, the original URL is opened
	 * instead; that second startActivity is not wrapped in a try.
	 */
	public void watchYoutubeVideo(String id, String sURL){
		try{
			Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse("vnd.youtube:" + id));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}catch (ActivityNotFoundException ex){	
			Intent intent = new Intent(Intent.ACTION_VIEW ,Uri.parse(sURL));

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	/**
	 * Inner comparator whose orderType picks one of the constants below; any other value makes all
	 * items compare equal.
	 */
	public class MyComparatorB implements Comparator<Infotainment> {

	    public static final int  ALPHA = 1;
	    public static final int  LAST_ACT = 2;
	    public static final int  GROUP = 3;
	    
	    private int orderType;
	    public MyComparatorB (int orderType) {
	        this.orderType = orderType;
	    }
	  
	    @Override
	    public int compare(Infotainment arg0, Infotainment arg1) {
	        switch (orderType) {
	            case ALPHA:
	            	// String.compareTo on titles is case-sensitive, so "Zoo" sorts before "apple".
	            	return arg0.getTitle().compareTo(arg1.getTitle());
	            case LAST_ACT:
	            	// Ascending by id through subtraction; ids 5 and 9 give -4, so 5 comes first.
	            	return (arg0.getId() - arg1.getId());
	            case GROUP:
	            	// Sorts by element type first, then breaks ties by title.
	            	int c = ( arg0.getElementType() - arg1.getElementType());
	            	if (c != 0) return c;
	            	else {
	            		return arg0.getTitle().compareTo(arg1.getTitle());
	            	}
	            default:
	                return 0;
	        }
	    }
	}

	/**
	 * Sets the audio playing.
	 *
	 * @param elem the elem
	 * @param isPlaying the is playing
	 */
	public void setAudioPlaying(Infotainment elem , boolean isPlaying ) {
		// Audio playback is exclusive across the list. Items whose id matches elem get isPlaying,
		// and all other items lose their audio flag. TTS is turned off on every item. Items that
		// share elem's id all get the flag.
		if (list == null) return;
		for (Infotainment inf : list){
			if (inf.getId() == elem.getId()){
				inf.setAudioPlaying(isPlaying); 
				inf.setTtsPlaying(false); 
			} else { 
				inf.setTtsPlaying(false);
				inf.setAudioPlaying(false); 
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * TTS is exclusive too. Only items matching elem's id keep isPlaying for TTS, and audio is
	 * cleared on every item, the matching one included.
	 */
	public void setTtsPlaying(Infotainment elem , boolean isPlaying ) {
		if (list == null) return;
		for (Infotainment inf : list){
			if (inf.getId() == elem.getId()){
				inf.setTtsPlaying(isPlaying);
			} else { 
				inf.setTtsPlaying(false);
			}
			inf.setAudioPlaying(false); 
		}
		notifyDataSetChanged();
	}

	/**
	 * Sets the audio playing.
	 * 
	 * @param isPlaying
	 *            the is playing
	 */
	public void setAudioPlaying(boolean isPlaying) {
		// Sets the audio flag on every item, leaves TTS flags untouched, then redraws.
		if (list == null)
			return;
		for (Infotainment inf : list) {
			inf.setAudioPlaying(isPlaying);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Sets the TTS flag on every item, leaves audio flags untouched, then redraws.
	 */
	public void setTtsPlaying(boolean isPlaying) {
		if (list == null)
			return;
		for (Infotainment inf : list) {
			inf.setTtsPlaying(isPlaying);
		}
		notifyDataSetChanged();
	}
	
	// EVT CALLBACK
	public interface OnInfotainmentMediaClickListener{
		public void onTtsClicked(Infotainment inf);
		public void onAudioClicked(Infotainment inf);
	}
	
	/**
	 * Replaces any earlier listener; rows already bound pick up the new one on their next tap,
	 * because the handlers read the field at click time.
	 */
	public void setMediaClickListener(OnInfotainmentMediaClickListener listener){
		clickListener = listener;
	}
}
